package com.ibm.ism.pmzhb.pd.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set that holds good practices instances and builds each row as a GoodPracticesInstanceMbo.
 */
public class GoodPracticesInstanceMboSet extends MboSet implements GoodPracticesInstanceMboSetRemote {
	
	static final long serialVersionUID = 2102636664988252269l;
	
	static final String IBM_COPYRIGHT = //
		"Licensed Materials - Property of Examplesoft" + "\n" + //
		"5724-W78" + "\n" + //
		"(C) Copyright Examplesoft 2010" + "\n" + //
		"All Rights Reserved" + "\n" + //
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
		" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//
	

	/**
	 * Constructs a GoodPracticesInstance instance
	 *
	 * @throws RemoteException
	 *             if an unexpected occurs
	 *
	 * @param ms
	 *            GoodPracticesInstance mbo server interface for this MBO Set
	 */
	public GoodPracticesInstanceMboSet(MboServerInterface ms) throws RemoteException {
			super(ms);
	}

	/**
	 * Gets a GoodPracticesInstanceMbo instance for this MBOSet
	 *
	 * @throws MXException
	 *             if unable to gets the GoodPracticesInstance instance
	 * @throws RemoteException
	 *             if a remote errors occurs
	 *
	 * @param ms
	 *            the MBO set the new GoodPracticesInstance belongs to
	 *
	 * @return A new empty GoodPracticesInstance instance
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
			// Each row in this set is created through this factory method, so rows are always
			// GoodPracticesInstanceMbo.
			return new GoodPracticesInstanceMbo(ms);
	}
}
