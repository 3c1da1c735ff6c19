/*
 * Set of "use with" records for an operation. Its only behaviour is to build each member as a
 * TopologyNodeOperationUseWithMbo.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This class represents a set of topology node operation use with.
 */
public class TopologyNodeOperationUseWithMboSet extends MboSet implements TopologyNodeOperationUseWithMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	static final long serialVersionUID = 2102636664988252269L;

	public TopologyNodeOperationUseWithMboSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		// Building members as this class lets the operation's duplicate method cast each one to
		// TopologyNodeOperationUseWithMboRemote and copy it into another set.
		return new TopologyNodeOperationUseWithMbo(ms);
	}
}
