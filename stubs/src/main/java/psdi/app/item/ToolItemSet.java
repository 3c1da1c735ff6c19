// Stand-in for the host's host framework (ToolItemSet): written from the callers in the program.
package psdi.app.item;

public class ToolItemSet extends psdi.mbo.MboSet implements psdi.app.item.ToolItemSetRemote
{

    public ToolItemSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
