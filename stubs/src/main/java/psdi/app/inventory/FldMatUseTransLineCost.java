// Stand-in for the host's host framework (FldMatUseTransLineCost): written from the callers in the program.
package psdi.app.inventory;

public class FldMatUseTransLineCost extends psdi.mbo.MboValueAdapter
{

    public FldMatUseTransLineCost(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
