// Stand-in for the host's host framework (IncidentSet): written from the callers in the program.
package psdi.app.ticket;

public class IncidentSet extends psdi.mbo.MboSet implements psdi.app.ticket.IncidentSetRemote
{

    public IncidentSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
