// Stand-in for the host's host framework (FldMultiLocation): written from the callers in the part folders.
package psdi.app.workorder;

public class FldMultiLocation extends psdi.mbo.MboValueAdapter
{

    public FldMultiLocation(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
