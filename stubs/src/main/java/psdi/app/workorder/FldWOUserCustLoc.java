// Stand-in for the host's host framework (FldWOUserCustLoc): written from the callers in the part folders.
package psdi.app.workorder;

public class FldWOUserCustLoc extends psdi.mbo.MboValueAdapter
{

    public FldWOUserCustLoc(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
