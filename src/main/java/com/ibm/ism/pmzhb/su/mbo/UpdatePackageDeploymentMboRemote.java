/*
 * Remote contract for a stateful deployment record of an update package. It fixes seven string
 * status codes, from CREATED through VERIFIED. It offers a log entry method taking severity,
 * message, parameters, affected object type and id, and detail. validateService and updateService
 * each come in a form without arguments and a form taking a LandscapeWorkorderMboRemote.
 */
package com.ibm.ism.pmzhb.su.mbo;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface UpdatePackageDeploymentMboRemote extends StatefulMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The status codes are interface constants, so code that holds only the remote type can
	 * compare and set statuses without the implementing class.
	 */
	public static final String STATUS_CREATED = 	"CREATED";
	public static final String STATUS_PENDING = 	"PENDING";	
	public static final String STATUS_IN_PROGRESS =	"IN_PROGRESS";
	public static final String STATUS_APPLIED =		"APPLIED";
	public static final String STATUS_REJECTED =	"REJECTED";
	public static final String STATUS_FAILED =		"FAILED";
	public static final String STATUS_VERIFIED =	"VERIFIED";

	/**
	 * 
	 * @param severity
	 * @param message
	 * @param params
	 * @param effectedObjectType
	 * @param effectedObjectId
	 * @param detail
	 * @throws RemoteException
	 */
	public void addLogEntry(String severity, String message, Object[] params, String effectedObjectType, String effectedObjectId, String detail) throws MXException, RemoteException;

	/**
	 * validateService
	 * @return
	 */
	public boolean validateService() throws MXException, RemoteException;
	/**
	 * validateService
	 * @param service
	 * @return
	 */
	public boolean validateService(LandscapeWorkorderMboRemote service) throws MXException, RemoteException;
	
	/**
	 * updateService
	 * @throws MXException 
	 */
	public void updateService() throws MXException, RemoteException;
	/**
	 * updateService
	 * @throws MXException 
	 */
	public void updateService(LandscapeWorkorderMboRemote service) throws MXException, RemoteException;

}
