/*
 * Record set of search specifications whose rows are built as SearchSpec objects, so each row
 * carries that class's defaults, read-only rules and criteria checks.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SearchSpecSet extends MboSet implements SearchSpecSetRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-W78\n(C) Copyright Acme Systems 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            the server
	 */
	public SearchSpecSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	/**
	 * Factory the framework invokes for each row; swapping the class here changes every row the
	 * set holds.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SearchSpec(ms);

	}

}
