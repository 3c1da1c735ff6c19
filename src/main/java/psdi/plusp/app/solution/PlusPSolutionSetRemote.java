package psdi.plusp.app.solution;

import psdi.app.solution.SolutionSetRemote;

/**
 * Remote view of the set of solutions.
 */
public interface PlusPSolutionSetRemote extends SolutionSetRemote
{
}
