/*
 * Remote interface of the operation set that exposes checkOperationDuplicates, so an operation can
 * ask its own set to reject a duplicate OPOWNER and OPNUM pair.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface for TopologyNodeOperationMboSet.
 */
public interface TopologyNodeOperationMboSetRemote extends MboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	
	/**
	 * Reports a clash by throwing, not by returning a value.
	 */
	void checkOperationDuplicates(TopologyNodeOperationMboRemote currentOp) throws RemoteException, MXException;
}
