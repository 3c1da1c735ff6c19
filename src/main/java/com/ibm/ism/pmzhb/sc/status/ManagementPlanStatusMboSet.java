/*
 * Collection type for management plan status records; beyond inherited MboSet behaviour, it only
 * creates ManagementPlanStatusMbo instances through getMboInstance.
 */
package com.ibm.ism.pmzhb.sc.status;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ManagementPlanStatusMboSet extends MboSet implements ManagementPlanStatusMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+"5724-W78\n"
			+"(C) Copyright ExampleSoft 2010\n"
			+"All Rights Reserved\n"
			+"US Government Users Restricted Rights - Use, duplication or\n"
			+" disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";

	// Class variables
	private static final Class CLASS = ManagementPlanStatusMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2232636664923252269L;

	/**
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public ManagementPlanStatusMboSet(MboServerInterface ms)
			throws RemoteException
	{
		super(ms);
	}

	/**
	 *
	 * @param ms
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms)
			throws MXException, RemoteException {
		// Each record loaded or added in this set becomes a ManagementPlanStatusMbo, which gives
		// new rows the logic that copies values from their owner.
		return new ManagementPlanStatusMbo( ms );
	}

}
