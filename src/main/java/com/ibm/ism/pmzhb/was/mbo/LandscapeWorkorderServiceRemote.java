package com.ibm.ism.pmzhb.was.mbo;

import com.ibm.ism.pmcom.PmComWOServiceRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * LandscapeWorkorderService service interface.
 */
public interface LandscapeWorkorderServiceRemote extends PmComWOServiceRemote {

	/**
	 * IBM copyright.
	 */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
			   + "\n5724-W78"
			   + "\n(C) Copyright IBM Corp. 2010"
			   + "\nAll Rights Reserved"
			   + "\nUS Government Users Restricted Rights - Use, duplication or"
			   + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Creates the landscape workorder.
	 *
	 * @param managementPlanId
	 *            the management plan id
	 * @param serviceInstanceId
	 *            the service instance id
	 * @param serviceDefinitionId
	 *            the service definition id
	 *
	 * @return the workorder id of the generated Landscape Work order
	 *
	 * @throws MXException
	 *             the MX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	long createLandscapeWorkorder(long managementPlanId, long serviceInstanceId,
		long serviceDefinitionId) throws MXException, RemoteException;

	/**
	 * Creates the landscape workorder.
	 *
	 * @param managementPlanId
	 *            the management plan id
	 * @param serviceInstanceId
	 *            the service instance id
	 * @param serviceDefinitionId
	 *            the service definition id
	 * @param checkForValidLswo
	 *            If the attributes should be checked
	 *
	 * @return the workorder set of the generated Landscape Work order
	 *
	 * @throws MXException
	 *             the MX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	MboSetRemote createLandscapeWorkorder(long managementPlanId, long serviceInstanceId,
		long serviceDefinitionId, boolean checkForValidLswo) throws MXException, RemoteException;

	/**
	 * Creates the landscape workorder.
	 *
	 * @param managementPlanId
	 *            the management plan id
	 * @param serviceInstanceId
	 *            the service instance id
	 * @param serviceDefinitionId
	 *            the service definition id
	 * @param contextMbo
	 *            the context mbo
	 * @param checkForValidLswo
	 *            If the attributes should be checked
	 *
	 * @return the workorder set of the generated Landscape Work order
	 *
	 * @throws MXException
	 *             the MX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	MboSetRemote createLandscapeWorkorder(long managementPlanId, long serviceInstanceId,
		long serviceDefinitionId, MboRemote contextMbo, boolean checkForValidLswo)
		throws MXException, RemoteException;

	/**
	 * Creates the landscape operation workorder.
	 *
	 * @param activityWonum
	 *            Wonum of activity
	 * @param activitySite
	 *            The site of activity
	 * @param operationSequence
	 *            Sequence number of operation
	 *
	 * @return the workorder id of the generated operation work order
	 *
	 * @throws MXException
	 *             the MX exception
	 * @throws RemoteException
	 *             the remote exception
	 */
	long createLandscapeOperationWorkorder(String activityWonum, String activitySite,
		long operationSequence)
		throws MXException, RemoteException;

}
