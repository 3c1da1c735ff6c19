// Stand-in for the host's host framework (SolutionRemote): written from the callers in the program.
package psdi.app.solution;

public interface SolutionRemote extends psdi.mbo.MboRemote
{
}
