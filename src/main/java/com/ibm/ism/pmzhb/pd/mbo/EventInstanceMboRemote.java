/*
 * Remote contract for event instance records. It exposes initialize, so a caller holding only a
 * remote reference can fill a new instance from a service instance, an event type and a scenario
 * instance id.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface for the PMZHBPEVI MBO. This represents an event instance.
 */
public interface EventInstanceMboRemote extends MboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * EventInstanceMbo sets the ids, marks the instance non-physical and copies the event type's
	 * attributes. The scenarioInstanceId passed here replaces the one add may have taken from an
	 * owner.
	 */
	void initialize(ServiceInstanceMboRemote serviceInstance,
			EventTypeMboRemote eventType, int scenarioInstanceId)
			throws MXException, RemoteException;

}
