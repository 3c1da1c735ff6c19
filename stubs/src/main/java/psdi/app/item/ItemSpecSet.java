// Stand-in for the host's host framework (ItemSpecSet): written from the callers in the program.
package psdi.app.item;

public class ItemSpecSet extends psdi.mbo.MboSet implements psdi.app.item.ItemSpecSetRemote
{

    public ItemSpecSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
