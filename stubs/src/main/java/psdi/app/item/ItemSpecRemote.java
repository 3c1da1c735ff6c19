// Stand-in for the host's host framework (ItemSpecRemote): written from the callers in the part folders.
package psdi.app.item;

public interface ItemSpecRemote extends psdi.mbo.MboRemote
{
}
