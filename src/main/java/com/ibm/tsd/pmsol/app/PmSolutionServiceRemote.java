/*
 * Remote interface for the solution service, with no members of its own.
 */
package com.ibm.tsd.pmsol.app;

import psdi.server.AppServiceRemote;

public interface PmSolutionServiceRemote extends AppServiceRemote {
	
}
