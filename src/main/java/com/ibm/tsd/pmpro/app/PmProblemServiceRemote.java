package com.ibm.tsd.pmpro.app;

import psdi.server.AppServiceRemote;

/** 
 * Service extended for Problem
 *  
 */
public interface PmProblemServiceRemote extends AppServiceRemote
{
	
}
