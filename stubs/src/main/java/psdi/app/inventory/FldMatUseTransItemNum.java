// Stand-in for the host's host framework (FldMatUseTransItemNum): written from the callers in the program.
package psdi.app.inventory;

public class FldMatUseTransItemNum extends psdi.mbo.MboValueAdapter
{

    public FldMatUseTransItemNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
