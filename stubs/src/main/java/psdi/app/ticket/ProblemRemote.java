// Stand-in for the host's host framework (ProblemRemote): written from the callers in the program.
package psdi.app.ticket;

public interface ProblemRemote extends psdi.mbo.MboRemote
{
}
