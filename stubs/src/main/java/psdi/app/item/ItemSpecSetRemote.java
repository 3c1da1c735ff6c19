// Stand-in for the host's host framework (ItemSpecSetRemote): written from the callers in the program.
package psdi.app.item;

public interface ItemSpecSetRemote extends psdi.mbo.MboSetRemote
{
}
