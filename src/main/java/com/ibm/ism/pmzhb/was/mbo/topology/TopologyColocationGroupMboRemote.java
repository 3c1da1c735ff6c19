package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A colocation group of topology nodes.
 */
public interface TopologyColocationGroupMboRemote extends MboRemote {

	/**
	 * Remote contract for colocation groups, used to check creation state and to detach members
	 * when the group is deleted.
	 */
	String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";

	/**
	 * Returns true if the group's resource allocation record has a CI or any
	 * member node other than exceptNode is in the CREATED state.
	 * 
	 * @param exceptNode
	 *            If the one of the nodes on the coloc group is being deleted
	 *            this is the node that is going to be removed
	 * @return true or false
	 * @throws java.rmi.RemoteException
	 */
	boolean isGroupCreated(TopologyNodeMboRemote exceptNode) throws RemoteException, MXException;

	/**
	 * Mbo prepareDelete implementation
	 * @throws java.rmi.RemoteException
	 */
	void prepareDelete() throws MXException, RemoteException;

}
