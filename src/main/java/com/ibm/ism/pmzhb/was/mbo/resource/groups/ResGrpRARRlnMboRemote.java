/*
 * Remote business-object interface that adds two duplicate overloads to MboRemote: one given
 * another MboRemote and one given a target MboSetRemote. Each returns an MboRemote and may fail
 * with framework or remote errors.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ResGrpRARRlnMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public MboRemote duplicate(MboRemote mbo) throws MXException, RemoteException;
	
	public MboRemote duplicate(MboSetRemote targetMboSet) throws RemoteException, MXException;
}
