/*
 * Collection type for CIAR records. Its only job is to make each member it creates a CIARMbo, so
 * that the members get that class's add and duplicate behaviour.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * CIAR collection implementation
 */

public class CIARMboSet extends MboSet implements CIARMboSetRemote, MboSetRemote {
	static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + "" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = CIARMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	private static final long serialVersionUID = 2102636664988252269L;

	public CIARMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Each member built here sets its own RARID on add when the set's owner is an allocation
	 * record.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new CIARMbo(ms);
	}

}
