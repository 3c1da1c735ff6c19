// Stand-in for the host's host framework (ItemSetRemote): written from the callers in the program.
package psdi.app.item;

public interface ItemSetRemote extends psdi.mbo.MboSetRemote
{
}
