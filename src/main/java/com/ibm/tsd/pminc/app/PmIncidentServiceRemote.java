package com.ibm.tsd.pminc.app;

import psdi.server.AppServiceRemote;

/**
 * The Remote interface of the {@link PmIncidentService} class.
 * 
 */
public interface PmIncidentServiceRemote extends AppServiceRemote {
}
