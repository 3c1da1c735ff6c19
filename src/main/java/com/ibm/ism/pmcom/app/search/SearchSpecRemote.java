/*
 * Remote contract of a search specification, letting clients test CI or actual CI records against
 * it and reach the search class that owns it.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.app.actualci.ActCIRemote;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface SearchSpecRemote extends MboRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-W78\n(C) Copyright Acme Systems 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	boolean meetsCriteria (CIRemote ci) throws MXException, RemoteException;
	boolean meetsCriteria (ActCIRemote actci) throws MXException, RemoteException;
	/**
	 * Signals failure by throwing; the implementation's meetsCriteria overloads call it and turn
	 * an application exception into false.
	 */
	void validateCriteria (MboRemote searchObj) throws MXException, RemoteException;
	SearchClassRemote getSearchClass () throws MXException, RemoteException;
}
