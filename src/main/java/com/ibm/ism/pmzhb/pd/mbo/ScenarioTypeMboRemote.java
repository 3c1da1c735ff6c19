package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a scenario type, which can be copied together with its child types.
 */
public interface ScenarioTypeMboRemote extends MboRemote, DuplicableMboRemote {
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Copy this Scenario Type with all its child Good Practice Type and Event
	 * Types
	 * 
	 * @param parentObject
	 *            the Agent Type the copy is assigned to
	 * @param isExactCopy
	 *            true for exact copy, false for next level copy
	 */
	public void copyScenarioType(AgentTypeMboRemote parentObject,
			MboSetRemote targetOwner, int topologyNodeID, boolean isExactCopy)
			throws MXException, RemoteException;

}
