// Stand-in for the host's host framework (FldWpToolNum): written from the callers in the program.
package psdi.app.workorder;

public class FldWpToolNum extends psdi.mbo.MboValueAdapter
{

    public FldWpToolNum(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
