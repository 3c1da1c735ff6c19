package com.ibm.ism.pmrdp.bc.api;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.app.ticket.TicketRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Interface fields are implicitly public static final, so the "static final" and "public static
 * final" modifiers below mean the same thing.
 */
public interface BlueCloudAPI {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
			"5724-W78\n" +
			"(C) Copyright Example Vendor Inc. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * Status codes returned by checkComplete()
	 */
	static final int BC_PROCESSING_BROKEN = 3;
	/**
	 * The codes are plain ints, so a caller comparing against them must use these constants; 0
	 * means still running, and nonzero values mean processing has stopped.
	 */
	static final int BC_PROCESSING_SOME_FAILURE = 2;
	static final int BC_PROCESSING_DONE = 1;
	static final int BC_PROCESSING_ACTIVE = 0;

	/**
	 * Server states when provisioning, deprovisioning or changing
	 */
	public static final String BC_STATE_PROVISIONING = "provisioning";
	/**
	 * These strings are compared against server state values, so their spelling and lower case
	 * must stay as they are.
	 */
	public static final String BC_STATE_DEPROVISIONING = "deprovisioning";
	public static final String BC_STATE_CHANGING = "changing";

	/**
	 * Create the project and add a server for the given ticket.
	 * 
	 * @param ticketRemote -
	 *            based on which we do the create
	 * @return the project id created
	 */
	public abstract String createProjectAndAddServer(TicketRemote ticketRemote)
			throws MXException, RemoteException;

	/**
	 * Create project and add server into the project
	 * 
	 * @param ticketRemote
	 * @param projectName
	 * @param serverName
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String createProjectAndAddServer(TicketRemote ticketRemote,
			String projectName, String serverName) throws MXException,
			RemoteException;

	/**
	 * Add server into the existing project
	 * 
	 * @param ticketRemote
	 * @param description
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String addServers(TicketRemote ticketRemote,
			String description) throws MXException, RemoteException;

	/**
	 * Add server into the existing project
	 * 
	 * @param ticketRemote
	 * @param projectName
	 * @param serverName
	 * @param serverOwner
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String addServers(TicketRemote ticketRemote,
			String projectName, String serverName, String serverOwner)
			throws MXException, RemoteException;

	/**
	 * Remove server from the project
	 * 
	 * @param projectName
	 * @param serverName
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String removeServer(String projectName, String serverName)
			throws MXException, RemoteException;

	/**
	 * Remove server from the project
	 * 
	 * @param requestCode
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String removeServer(String requestCode)
			throws MXException, RemoteException;

	/**
	 * Approve request for the project
	 * 
	 * @param requestId
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void approveRequest(String requestId)
			throws MXException, RemoteException;

	/**
	 * Approve request for the server
	 * 
	 * @param serverId
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String approveRequestForServer(String serverId)
			throws MXException, RemoteException;
	
	/**
	 * Reject request for the server
	 * 
	 * @param serverId
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void rejectRequest(String serverId)
			throws MXException, RemoteException;
	
	/**
	 * Undo the project
	 * 
	 * @param projectId
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void undoProject(String projectId) throws 
			MXException, RemoteException;

	/**
	 * Delete the project
	 * 
	 * @param projectId
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void deleteProject(String projectId) throws 
			MXException, RemoteException;

	/**
	 * Execute a request for the workorder
	 * 
	 * @param owner
	 * @param type
	 * @param operation
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String executeRequest(LandscapeWorkorderMboRemote owner,
			String type, String operation) throws MXException, RemoteException;

	/**
	 * Check the status of the request
	 * 
	 * @param owner
	 * @param requestLink
	 * @return int indicating status: BC_PROCESSING_BROKEN,<br>
	 *         BC_PROCESSING_SOME_FAILURE, BC_PROCESSING_DONE,<br>
	 *         BC_PROCESSING_ACTIVE
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract int checkComplete(LandscapeWorkorderMboRemote owner,
			String requestLink) throws MXException, RemoteException;

	/**
	 * Simple function to get the location state of the provider
	 * 
	 * @param projectId -
	 *            blueCloudProject id
	 * @return String with the location state
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String getLocationState(String projectId)
			throws MXException, RemoteException;

	/**
	 * Get project messages.
	 * 
	 * @param projectId
	 * @param serverId
	 * @return array of exceptions
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract Exception[] getMessages(String projectId, String serverId)
			throws MXException, RemoteException;

	/**
	 * Get the status of the bc project
	 * 
	 * @param projectId
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract BCProject getBCProject(String projectId)
			throws MXException, RemoteException;

	/**
	 * Get the status of the bc server
	 * 
	 * @param projectId
	 * @param serverId
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract BCServer getBCServer(String projectId, String serverId)
			throws MXException, RemoteException;

	/**
	 * Change the dates of the reservation
	 * 
	 * @param reservationId
	 * @param toDate
	 * @param fromDate
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void changeReservationDates(String reservationId,
			Date toDate, Date fromDate) throws MXException, RemoteException;

	/**
	 * Perform modify server operation
	 * 
	 * @param sourceId
	 * @param projectId
	 * @param serverId
	 * @param desiredCores
	 * @param desiredMem
	 * @param desiredDisk
	 * @param reInstall
	 * @param desiredPoolCost
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String modifyServer(String sourceId, String projectId,
			String serverId, int desiredCores, int desiredMem, int desiredDisk,
			int reInstall, double desiredPoolCost) throws MXException,
			RemoteException;
	
	/**
	 * Register image
	 * 
	 * @param imageProperties
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract String registerImage(Map<String, String> imageProperties)
			throws RemoteException, MXException;
	
	/**
	 * UnRegister image
	 * 
	 * @param imageId
	 * @throws MXException
	 * @throws RemoteException
	 */
	public abstract void unRegisterImage(String imageId)
			throws RemoteException, MXException;
	
	/**
	 * Perform server operation
	 * 
	 * @param wo
	 * @param serverId
	 * @param operation
	 * @return
	 * @throws RemoteException
	 * @throws MXApplicationException
	 * @throws MXException
	 */
	public abstract String performServerOperation(LandscapeWorkorderMboRemote wo, 
			String serverId, String operation) throws RemoteException,
			MXApplicationException, MXException;
	
	/**
	 * No description is given here; the return type is a BCProject, the same type getBCProject
	 * returns.
	 */
	public abstract BCProject getPendingServers(String projectId) throws MXException, 
			RemoteException ;
	
	/**
	 * Generate a random password
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public abstract String generatePassword() throws MXException, RemoteException;

	/**
	 * Perform install software
	 *
	 * @param softwareId
	 * @param serverId
	 * @param options: Map of software providing operation 
	 * @return
	 * @throws RemoteException
	 */
	public abstract String installSoftware(String softwareId, String serverId, HashMap<String, String> options) 
			throws MXException, RemoteException;
	
	/**
	 * Perform de-install software
	 *
	 * @param softwareId
	 * @param serverId
	 * @param options: Map of software providing operation 
	 * @return
	 * @throws RemoteException
	 */
	public abstract String deInstallSoftware(String softwareId, String serverId, HashMap<String, String> options) 
			throws MXException, RemoteException;
	
}
