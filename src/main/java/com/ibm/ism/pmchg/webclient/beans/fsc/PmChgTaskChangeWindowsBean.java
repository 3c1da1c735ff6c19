/*
 * Loads the configuration-item change windows of a task into this time-window bean's set. It
 * overrides the loadTimeWindows hook from PmChgAbstTimeWindowBean and hands the task record to the
 * set's CI change-window loader. The bean itself only chooses which loader to call.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgTaskChangeWindowsBean extends PmChgAbstTimeWindowBean {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme Software" + "\n" + 
			"5725-E24" + "\n" + "(C)Copyright Acme Software "+ "2007, 2012" + ".\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract " + 
			"with Acme Software.\n\n";

	/**
	 * This is the logging key that is passed to the debug entry and exit calls.
	 */
	private static final Class CLASS = PmChgTaskChangeWindowsBean.class;

    /**
     * Loads the CI change windows for this task
     *
     * @param taskMbo MboRemote of task
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    protected void loadTimeWindows(final MboRemote taskMbo)
            throws MXException, RemoteException {
        final String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // The cast requires this bean's set to be a PmChgTimeWindowSetRemote. Binding the bean to
        // any other set type fails here with a ClassCastException.
        final PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) getMboSet();
        // The set reads the task record and fills itself. No rows are built in this bean.
        twset.loadTaskCICWTimeWindows(taskMbo);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }
}
