// Stand-in for the host's host framework (ItemSetRemote): written from the callers in the part folders.
package psdi.app.item;

public interface ItemSetRemote extends psdi.mbo.MboSetRemote
{
}
