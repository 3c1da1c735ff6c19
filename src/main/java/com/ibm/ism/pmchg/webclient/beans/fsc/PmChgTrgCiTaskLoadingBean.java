/*
 * Fills this time-window bean's set with the target CI task-loading windows of a task. It
 * overrides the loadTimeWindows hook of PmChgAbstTimeWindowBean and passes the task record to the
 * matching loader on the set. The set does the actual loading.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgTrgCiTaskLoadingBean extends PmChgAbstTimeWindowBean {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme Software" + "\n" + 
			"5725-E24" + "\n" + "(C)Copyright Acme Software "+ "2007, 2012" + ".\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract " + 
			"with Acme Software.\n\n";

	/**
	 * This is the class key that is passed to the debug entry and exit log calls.
	 */
	private static final Class CLASS = PmChgTrgCiTaskLoadingBean.class;

    /**
     * Loads target CI task loading windows for this task
     *
     * @param taskMbo MboRemote of the task
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    protected void loadTimeWindows(final MboRemote taskMbo)
            throws MXException, RemoteException {
        final String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // The cast only succeeds when this bean's set is a PmChgTimeWindowSetRemote. Otherwise a
        // ClassCastException is raised.
        final PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) getMboSet();
        // The loading logic lives in the set. This bean only selects the target CI task-loading
        // variant.
        twset.loadTrgCITaskLoadingTimeWindows(taskMbo);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }
}
