/*
 * Remote contract for event type records. It combines duplication support with copyEventType,
 * which places a copy of an event type under another scenario type in a target set and returns it.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface EventTypeMboRemote extends MboRemote, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * EventTypeMbo duplicates into targetMboSet, then sets the topology node and the newScenario
	 * id. isExactCopy chooses whether COPYOF keeps the source's COPYOF or points at the source's
	 * own id.
	 */
	public abstract MboRemote copyEventType(ScenarioTypeMboRemote newScenario,
			MboSetRemote targetMboSet, int topologyNodeID, boolean isExactCopy)
			throws MXException, RemoteException;

}
