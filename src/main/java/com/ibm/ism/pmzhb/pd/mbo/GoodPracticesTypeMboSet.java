/*
 * Set that holds good-practices type records. The framework calls getMboInstance for each member
 * it creates, and this override makes every member a GoodPracticesTypeMbo.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class GoodPracticesTypeMboSet extends MboSet implements GoodPracticesTypeMboSetRemote {
	
	static final String IBM_COPYRIGHT = //
		"Licensed Materials - Property of Examplesoft" + "\n" + //
		"5724-W78" + "\n" + //
		"(C) Copyright Examplesoft 2010" + "\n" + //
		"All Rights Reserved" + "\n" + //
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
		" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//
	

	static final long serialVersionUID = 2102636664988252269l;
		
	public GoodPracticesTypeMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Each call returns a new record bound to the given set, so every member built through this
	 * set is a GoodPracticesTypeMbo.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {			
		return new GoodPracticesTypeMbo(ms);
	}
}
