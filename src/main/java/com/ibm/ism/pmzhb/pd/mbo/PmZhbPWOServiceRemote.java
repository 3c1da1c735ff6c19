/*
 * Remote contract of the situation work order service, built on the base work order service
 * interface. It covers creating a blank or filled work order, stamping its start time, starting a
 * workflow by record id with a default or given name, the auto-start switch and a connection test.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmcom.PmComWOServiceRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface PmZhbPWOServiceRemote extends PmComWOServiceRemote
{
	static final String IBM_COPYRIGHT = 		"Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

		
	/**
	 * The returned record's set has already been saved and closed by the implementation.
	 */
	public WorkOrderMboRemote createWorkorder(String situation, String managedSystemName, String domain) 
	throws MXException,RemoteException;
	
	public WorkOrderMboRemote createWorkorder()
	throws MXException, RemoteException;

	public void startTimer(WorkOrderMboRemote wo) throws MXException,RemoteException;

	/**
	 * The long is the work order's unique id, as returned by getUniqueIDValue. The one-argument
	 * form uses the implementation's default workflow name.
	 */
	public void initiateWorkflow(long mboToBlame) throws MXException,RemoteException;
	public void initiateWorkflow(long mboToBlame, String string) throws MXException,RemoteException;

	/**
	 * Controls whether createSituationWorkorder starts a workflow after the work order is saved.
	 */
	public boolean isAutoInitiate() throws RemoteException;

	/**
	 * 
	 * tests the connection to the service
	 */
	public void testConnection() throws RemoteException;
}
