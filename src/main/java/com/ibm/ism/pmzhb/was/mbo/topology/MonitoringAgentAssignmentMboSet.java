/*
 * Mbo set for monitoring agent assignments, whose one piece of behavior is the factory hook that
 * the MboSet base class calls to create each member object as a MonitoringAgentAssignmentMbo.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MonitoringAgentAssignmentMboSet extends MboSet implements
		MonitoringAgentAssignmentMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";
	/**
	 * Changing this value makes previously serialized instances of this set incompatible.
	 */
	static final long serialVersionUID = 2102636664988252269L;

	public MonitoringAgentAssignmentMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MonitoringAgentAssignmentMbo(ms);
	}

}
