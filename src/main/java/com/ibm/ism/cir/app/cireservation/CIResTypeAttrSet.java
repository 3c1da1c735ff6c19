/*
 * Set of reservation type attribute records whose rows are built as CIResTypeAttr, so each row
 * gets that class's defaults on add, read-only keys once saved, change tracking and duplicate
 * checks on validation.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CIResTypeAttrSet extends MboSet implements
		CIResTypeAttrSetRemote {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor
	 * 
	 * @param ms
	 */
	public CIResTypeAttrSet(MboServerInterface ms)
			throws MXException, java.rmi.RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		// Each row is bound to the set passed in, which CIResTypeAttr later scans for duplicate
		// type and unit pairs.
		return new CIResTypeAttr(ms);
	}
}
