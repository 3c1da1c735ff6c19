package com.ibm.tsd.pminc.app;

import psdi.app.ticket.IncidentSetRemote;

/**
 * The Remote interface for the {@link PmIncidentSet} class.
 * 
 */
public interface PmIncidentSetRemote extends IncidentSetRemote {
}
