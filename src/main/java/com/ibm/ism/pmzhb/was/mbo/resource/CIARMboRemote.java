/*
 * Lets callers copy a CIAR record while linking the copy to a parent allocation record through
 * that parent's ID.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface CIARMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + "" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The copy's RARID is set from the given node's PMZHBWRARID.
	 */
	MboRemote duplicate(MboRemote parentNode) throws MXException, RemoteException;

	/**
	 * The copy is created inside the given set, and its RARID is taken from that set's owner.
	 */
	MboRemote duplicate(MboSetRemote targetMboSet) throws RemoteException, MXException;
	
}
