/*
 * Remote interface for agent type records. It combines the standard record contract with
 * DuplicableMboRemote and adds one operation: copying an agent type into another set, tied to a
 * monitoring definition, a topology node and a scenario type.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AgentTypeMboRemote extends MboRemote, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Declares a copy into targetMboSet that returns the new agent type record. How the three ids
	 * and isExactCopy are applied is left to the implementing class.
	 */
	public AgentTypeMboRemote copyAgentType(AgentTypeMboSetRemote targetMboSet,
			int monitoringDefinitionId, int topologyNodeID, boolean isExactCopy, int scenarioTypeId) throws MXException,
			RemoteException;
}
