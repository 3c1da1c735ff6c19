/*
 * Remote interface through which callers reach the topology requirement object. It adds
 * getReferencedTopologyNode to the standard MboRemote methods.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ManagementPlanTopologyRequirementMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Examplesoft\n5724-W78\n" +
		"(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

	/**
	 * Gives the template node resolved from PMZHBWTNID or CLASSSTRUCTUREID, or null.
	 */
	public TopologyNodeMboRemote getReferencedTopologyNode() 
		throws RemoteException, MXException;
}
