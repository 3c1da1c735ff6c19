/*
 * Remote contract for a logical agent instance. It exposes the initialize step that
 * LogicalAgentInstanceMbo implements and also extends the duplicable record interface. The four
 * arguments supply the monitoring definition instance id, the service instance, the agent type and
 * the topology node instance id.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface LogicalAgentInstanceMboRemote extends MboRemote,
DuplicableMboRemote {

	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Examplesoft" + "\n" + //
			"5724-W78" + "\n" + //
			"(C) Copyright Examplesoft 2010" + "\n" + //
			"All Rights Reserved" + "\n" + //
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
			" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//
	
	void initialize(int monitordefInstId, ServiceInstanceMboRemote serviceInstance,
			AgentTypeMboRemote agentType, int topologyNodeInstanceId)
			throws MXException, RemoteException;
}
