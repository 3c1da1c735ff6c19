package psdi.plusp.app.solution;

import psdi.app.solution.SolutionRemote;

/**
 * Remote view of a solution with customers.
 */
public interface PlusPSolutionRemote extends SolutionRemote
{
}
