// Stand-in for the host's host framework (ItemSpecRemote): written from the callers in the program.
package psdi.app.item;

public interface ItemSpecRemote extends psdi.mbo.MboRemote
{
}
