package com.ibm.tsd.pminc.app;

import java.rmi.RemoteException;

import psdi.app.ticket.IncidentRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The remote interface of the Mbo for the Incident table.
 * 
 */
public interface PmIncidentRemote extends IncidentRemote {
	
	/**
	 * Checks whether meter readings can be entered for this ticket.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void canEnterMeterReadings() throws MXException, RemoteException;

	/**
	 * Checks whether downtime can be reported against this ticket.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void canReportDowntime() throws MXException, RemoteException;

	/**
	 * Get the status history set
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboSetRemote getStatusHistory() throws MXException, RemoteException;
	/**
	 * Same check as canEnterMeterReadings(), run against the given mbo instead of this ticket.
	 */
	public abstract void canEnterMeterReadings(Mbo _mbo) throws MXException, RemoteException;
    /**
     * Returns the solution value as of load or the last save.
     */
    public String getPreviousSavedSolution() throws MXException, RemoteException;
    /**
     * Overrides the stored previous solution value.
     */
    public void setPreviousSavedSolution(String prevSolution) throws MXException, RemoteException;
}
