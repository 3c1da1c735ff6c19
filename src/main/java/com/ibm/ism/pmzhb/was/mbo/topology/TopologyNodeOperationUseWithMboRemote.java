package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface for TopologyNodeOperationUseWithMbo.
 */
public interface TopologyNodeOperationUseWithMboRemote extends MboRemote {
	/**
	 * Constants plus the duplicate-into-set method the operation uses when copying itself.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	
	/**
	 * Duplicate a MBO into a given MBO set.
	 * @param targetMboSet, the set where the copy will be added.
	 * @return a MBO remote with the duplicated data.
	 * @throws MXException
	 * @throws RemoteException
	 */
	MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException;
}
