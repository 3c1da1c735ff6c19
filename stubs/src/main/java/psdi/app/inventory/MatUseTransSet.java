// Stand-in for the host's host framework (MatUseTransSet): written from the callers in the program.
package psdi.app.inventory;

public class MatUseTransSet extends psdi.mbo.MboSet
{

    public MatUseTransSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
