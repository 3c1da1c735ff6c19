package com.ibm.ism.pmgui.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a swimlane mbo set that can drop a classification spec group by name. Callers
 * must handle RemoteException, as with any remote mbo set call.
 */
public interface PmGuiTopologySwimlaneSetRemote extends MboSetRemote
{
	static final String IBM_COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n"
			+ "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Remove a classification spec group
	 * @param className The name of the classification spec group to be removed
	 * @throws RemoteException
	 */
	void removeClassificationGroup(String className) throws RemoteException;


}
