/*
 * Extends BlueCloudAPI with the work-order service interface and adds operations exposed as web
 * methods. Most of these methods return an MboSetRemote and are tagged with @WSMboSet, which names
 * the set they work on, such as CIRCAPACITYVIEW for capacity queries, PMRDPBCPOOLS for pools,
 * SERVERMONITOR for monitoring data and WFASSIGNMENT for workflow assignments. The inherited
 * BlueCloudAPI methods keep their contracts.
 */
package com.ibm.ism.pmrdp.bc.api;

import com.ibm.ism.pmcom.PmComWOServiceRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import javax.jws.WebMethod;

import psdi.app.ticket.TicketRemote;
import psdi.iface.webservices.action.WSMboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Every caller of this interface also has to satisfy both parent contracts, so a class
 * implementing it must provide the BlueCloudAPI operations and the PmComWOServiceRemote operations
 * together.
 */
public interface BlueCloudApiImplRemote extends BlueCloudAPI, PmComWOServiceRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
			"5724-W78\n" +
			"(C) Copyright Example Vendor Inc. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * Takes the same ticket argument as createProjectAndAddServer and has the same throws clause,
	 * but it is not tagged as a web method here.
	 */
	public String wrapcreateProjectAndAddServer(TicketRemote ticketRemote) throws MXException, RemoteException;

	/**
	 * register image 
	 * @param imageProperties
	 * @return
	 * @throws RemoteException
	 * @throws MXApplicationException
	 * @throws MXException
	 */
	public String registerImage(Map<String, String> imageProperties) throws RemoteException, MXApplicationException, MXException;
	
	/**
	 * The last three arguments are the requested vCPU count, RAM and local disk for the given
	 * location and provider date range.
	 */
	@WSMboSet(name="CIRCAPACITYVIEW")
	@WebMethod
	public MboSetRemote getAvailableCapacityData(String locationName,	Date providerStartDate, 
		Date providerEndDate, int desiredVcpus, int desiredRamMem, int desiredLocalDisk) 
				throws MXException, RemoteException;
	
	/**
	 * 
	 * @param locationName
	 * @param providerStartDate
	 * @param providerEndDate
	 * @param serverCpus
	 * @param serverMem
	 * @param serverDisk
	 * @return capacity data for the given server request
	 * @throws MXException
	 * @throws RemoteException
	 */
	@WSMboSet(name="CIRCAPACITYVIEW")
	@WebMethod
	public MboSetRemote getMaximumCapacityForServer(String locationName, Date providerStartDate, 
		Date providerEndDate, int serverCpus, int serverMem, int serverDisk) 
				throws MXException, RemoteException;	
	
	/**
	 * Return the available pool list
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	@WSMboSet(name="PMRDPBCPOOLS")
	@WebMethod
	public MboSetRemote getAvailablePoolList() throws MXException, RemoteException;	
	
	/**
	 * Unlike the per-location queries, this one takes only the provider date range, with no
	 * location or server sizing.
	 */
	@WSMboSet(name="CIRCAPACITYVIEW")
	@WebMethod
	public MboSetRemote getAvailableCapacityForPools(Date providerStartDate, 
		Date providerEndDate) throws MXException, RemoteException;	
	
	/**
	 * Looks up monitoring data for one server, found by its server group and server name.
	 */
	@WSMboSet(name="SERVERMONITOR")
	@WebMethod
	public MboSetRemote getBCRealSysResMonitoringData(String serverGroup,	String serverName) 
				throws MXException, RemoteException;
	
	/**
	 * Under JAX-WS the operation name defaults to the Java method name, so the capitalised names
	 * here are the names callers see.
	 */
	@WSMboSet(name="WFASSIGNMENT")
	@WebMethod
	public void ChangeWfAssignment(boolean active, int requestGroup, String requestCode) throws MXException, 
		RemoteException;
	
	/**
	 * Passes the current assignment number, the target to reassign to, an owner id and a memo
	 * text.
	 */
	@WSMboSet(name="WFASSIGNMENT")
	@WebMethod
	public void ReassignWfAssignment(int currentAssign, String actTo, String OwnerId, 
			String memo) throws MXException, RemoteException;
}
