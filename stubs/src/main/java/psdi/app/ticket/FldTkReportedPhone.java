// Stand-in for the host's host framework (FldTkReportedPhone): written from the callers in the part folders.
package psdi.app.ticket;

public class FldTkReportedPhone extends psdi.mbo.MboValueAdapter
{

    public FldTkReportedPhone(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
