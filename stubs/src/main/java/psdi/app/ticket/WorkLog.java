// Stand-in for the host's host framework (WorkLog): written from the callers in the part folders.
package psdi.app.ticket;

public class WorkLog extends psdi.mbo.Mbo implements psdi.app.ticket.WorkLogRemote
{

    public WorkLog(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
