// Stand-in for the host's host framework (SolutionSetRemote): written from the callers in the program.
package psdi.app.solution;

public interface SolutionSetRemote extends psdi.mbo.MboSetRemote
{
}
