// Stand-in for the host's host framework (FldItemItemStructItemnum): written from the callers in the program.
package psdi.app.item;

public class FldItemItemStructItemnum extends psdi.mbo.MboValueAdapter
{

    public FldItemItemStructItemnum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
