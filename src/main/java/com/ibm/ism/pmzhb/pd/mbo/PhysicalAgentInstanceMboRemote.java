/*
 * Remote interface for a physical agent instance business object. It adds one call to the standard
 * MboRemote operations: setting the instance up from an agent type, which can fail with
 * MXException or a remote transport error.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PhysicalAgentInstanceMboRemote extends MboRemote
{

	static final String IBM_COPYRIGHT = 		"Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

		public void initialize(AgentTypeMboRemote agentType) 
		throws MXException,RemoteException;

}
