// Stand-in for the host's host framework (ProblemSet): written from the callers in the program.
package psdi.app.ticket;

public class ProblemSet extends psdi.mbo.MboSet implements psdi.app.ticket.ProblemSetRemote
{

    public ProblemSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
