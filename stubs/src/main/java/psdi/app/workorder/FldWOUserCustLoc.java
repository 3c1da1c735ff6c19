// Stand-in for the host's host framework (FldWOUserCustLoc): written from the callers in the program;
// the work order's location field (FldWOLoc), which PlusPFldWOUserCustLoc.validate runs first: a location of its site.
package psdi.app.workorder;

public class FldWOUserCustLoc extends FldWOLoc
{

    public FldWOUserCustLoc(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
