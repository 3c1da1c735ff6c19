/*
 * Remote interface for the service request object. It adds the meter-reading and downtime checks,
 * the status-history accessor, and the previous-saved-solution getter and setter, which the
 * solution field classes call after casting their owner to this type.
 */
package com.ibm.tsd.pmsrv.app;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PmSrvReqRemote extends SRRemote {

	public void canEnterMeterReadings() throws MXException, RemoteException;
	public void canReportDowntime() throws MXException, RemoteException;	
	public MboSetRemote getStatusHistory() throws MXException, RemoteException;
	public void canEnterMeterReadings(Mbo mbo) throws MXException, RemoteException;
	public String getPreviousSavedSolution() throws MXException, RemoteException;
	public void setPreviousSavedSolution(String prevSolution) throws MXException, RemoteException;
}
