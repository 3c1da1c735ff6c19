// Stand-in for the host's host framework (ToolInv): written from the callers in the program.
// A tool in a storeroom: a record of the host's inventory.
package psdi.app.inventory;

public class ToolInv extends psdi.mbo.Mbo
{
    public ToolInv(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
