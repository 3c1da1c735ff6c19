// Stand-in for the host's host framework (FldWpMatLocation): written from the callers in the program.
package psdi.app.workorder;

public class FldWpMatLocation extends psdi.mbo.MboValueAdapter
{

    public FldWpMatLocation(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
