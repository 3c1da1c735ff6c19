// Stand-in for the host's host framework (Problem): written from the callers in the program.
package psdi.app.ticket;

public class Problem extends psdi.app.ticket.Ticket implements psdi.app.ticket.ProblemRemote
{

    public Problem(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
