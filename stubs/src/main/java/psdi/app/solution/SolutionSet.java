// Stand-in for the host's host framework (SolutionSet): written from the callers in the program.
package psdi.app.solution;

public class SolutionSet extends psdi.mbo.MboSet implements psdi.app.solution.SolutionSetRemote
{

    public SolutionSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
