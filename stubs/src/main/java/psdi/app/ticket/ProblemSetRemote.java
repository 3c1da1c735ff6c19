// Stand-in for the host's host framework (ProblemSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface ProblemSetRemote extends psdi.mbo.MboSetRemote
{
}
