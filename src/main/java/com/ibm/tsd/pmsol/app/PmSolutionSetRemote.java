/*
 * Remote interface for solution sets, adding nothing to the inherited operations.
 */
package com.ibm.tsd.pmsol.app;

import psdi.app.solution.SolutionSetRemote;

public interface PmSolutionSetRemote extends SolutionSetRemote {

}
