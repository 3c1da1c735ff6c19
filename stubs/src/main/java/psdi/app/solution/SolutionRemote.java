// Stand-in for the host's host framework (SolutionRemote): written from the callers in the part folders.
package psdi.app.solution;

public interface SolutionRemote extends psdi.mbo.MboRemote
{
}
