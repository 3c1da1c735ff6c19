/*
 * Business object set for agent type domain records; the framework calls getMboInstance to build
 * each member as an AgentTypeDomainMbo.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class AgentTypeDomainMboSet extends MboSet implements AgentTypeDomainMboSetRemote{
	static final long serialVersionUID = 2102636664988252269L;
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	public AgentTypeDomainMboSet(MboServerInterface ms) throws RemoteException {		
		super(ms);
	}

	/**
	 * Factory hook: each record loaded into or added to this set becomes an AgentTypeDomainMbo
	 * bound to this set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException {
		return new AgentTypeDomainMbo(ms);
	}

}
