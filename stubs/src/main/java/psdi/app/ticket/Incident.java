// Stand-in for the host's host framework (Incident): written from the callers in the program.
package psdi.app.ticket;

public class Incident extends psdi.app.ticket.Ticket implements psdi.app.ticket.IncidentRemote
{

    public Incident(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

}
