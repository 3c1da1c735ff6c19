// Stand-in for the host's host framework (MatRecTransSet): written from the callers in the program.
package psdi.app.inventory;

public class MatRecTransSet extends psdi.mbo.MboSet implements psdi.app.inventory.MatRecTransSetRemote
{

    public MatRecTransSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
