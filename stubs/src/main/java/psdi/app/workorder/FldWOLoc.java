// Stand-in for the host's host framework (FldWOLoc): written from the callers in the program;
// the host's location field (FldLocation): a location of the work order's site, else system#notvalid.
package psdi.app.workorder;

public class FldWOLoc extends psdi.app.location.FldLocation
{

    public FldWOLoc(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
