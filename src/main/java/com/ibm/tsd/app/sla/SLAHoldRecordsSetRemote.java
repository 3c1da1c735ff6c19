/*
 * Remote interface for the set's hold-time operations: applying accumulated hold time, computing
 * hold minutes between two dates, and recalculating the SLA.
 */
package com.ibm.tsd.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLARecordsSetRemote;
import psdi.util.MXException;

public interface SLAHoldRecordsSetRemote extends SLARecordsSetRemote
{
	void applySLAHoldTime() throws MXException, RemoteException;
	int calculateSLAHoldStatusDateTime(java.util.Date startDate, java.util.Date endDate)  throws MXException, RemoteException;
	void modifySLA() throws MXException, RemoteException;
	
} // class
