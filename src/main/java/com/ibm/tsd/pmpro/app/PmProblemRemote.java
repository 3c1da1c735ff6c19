/*
 * Remote interface for PmProblem, adding the meter-reading and downtime checks and the status
 * history lookup to the standard problem interface.
 */
package com.ibm.tsd.pmpro.app;

import java.rmi.RemoteException;

import psdi.app.ticket.ProblemRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PmProblemRemote extends ProblemRemote {

	public void canEnterMeterReadings() throws MXException, RemoteException;

	public void canReportDowntime() throws MXException, RemoteException;

	public MboSetRemote getStatusHistory() throws MXException, RemoteException;

	public void canEnterMeterReadings(Mbo tkMbo) throws MXException,
			RemoteException;

}
