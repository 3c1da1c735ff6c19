// Stand-in for the host's host framework (FldWpMatItemNum): written from the callers in the program.
package psdi.app.workorder;

public class FldWpMatItemNum extends psdi.mbo.MboValueAdapter
{

    public FldWpMatItemNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
