/*
 * Provides the non-persistent record type that holds one row of the management plan status dialog,
 * created by ManagementPlanChangeStatusSet through getMboInstance. Its add and init only wrap the
 * inherited NonPersistentMbo behaviour in debug entry and exit logging, so all defaults and
 * initialisation come from the base class.
 */
package com.ibm.ism.pmzhb.sc.status;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Non-persistent Mbo backing the management plan Change Status dialog.
 */
public class ManagementPlanChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+ "5724-W78\n" + "(C) Copyright ExampleSoft 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";

	// Class variables
	private static final Class CLASS = ManagementPlanChangeStatus.class;
	/**
	 * Logger category shared by every class in this package, so debug output for all of them is
	 * switched on under one name.
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616525568423332482L;

	/**
	 * Constructor
	 * 
	 * @param ms
	 *            the containing MboSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	public ManagementPlanChangeStatus(MboSet ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/**
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The inherited add runs between the two log calls; if it throws, the exit line is never
		// logged because there is no finally block.
		super.add();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * 
	 * @throws MXException
	 */
	public void init() throws MXException {
		final String METHOD = "init";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		super.init();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

}
