/*
 * Remote interface exposing the requirement's two duplicate overloads to remote callers.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface RequirementsMboRemote extends MboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n" + "5724-W78" + "\n"
			+ "(C) Copyright IBM Corp. 2010" + "\n" + "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or" + "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The copy brings its specs along and gets its RARID from the given RAR.
	 */
	public MboRemote duplicate(MboRemote parent) throws RemoteException, MXException;

	/**
	 * The target set's owner must be a RAR that supplies the RARID.
	 */
	public MboRemote duplicate(MboSetRemote mboSet) throws RemoteException, MXException;

}// interface RequirementsMboRemote
