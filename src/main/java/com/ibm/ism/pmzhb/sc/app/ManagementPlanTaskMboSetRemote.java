/*
 * Remote contract for the management plan task set, exposing one operation that renumbers the
 * tasks' sequence numbers in dependency order.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ManagementPlanTaskMboSetRemote extends MboSetRemote {

	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n" //$NON-NLS-1$
			+ "5724-W78\n" //$NON-NLS-1$
			+ "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
			+ "All Rights Reserved\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * ManagementPlanTaskMboSet numbers tasks from 1 so that each task comes after its
	 * dependencies, and throws a cyclic-dependency exception when some task can never be placed.
	 */
	void establishMangementPlanTaskSequence() throws RemoteException, MXException;

}
