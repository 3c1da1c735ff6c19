/*
 * Fills this time-window bean's set with the owner shift windows of a task. It overrides the
 * loadTimeWindows hook of PmChgAbstTimeWindowBean and passes the task record to the set's
 * owner-shift loader. The set does all of the loading.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgTaskOwnerShiftBean extends PmChgAbstTimeWindowBean {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme Software" + "\n" + 
			"5725-E24" + "\n" + "(C)Copyright Acme Software "+ "2007, 2012"+ ".\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract " + 
			"with Acme Software.\n\n";

	/**
	 * This is the class key used for the debug entry and exit log calls.
	 */
	private static final Class CLASS = PmChgTaskOwnerShiftBean.class;

    /**
     * Loads the windows for task ownershifts
     *
     * @param taskMbo
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    protected void loadTimeWindows(final MboRemote taskMbo)
            throws MXException, RemoteException {
        final String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD,"");

        // The bean must be bound to a PmChgTimeWindowSetRemote. Any other set type throws a
        // ClassCastException at this cast.
        final PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) getMboSet();
        // The set loads the windows from the task record. This is the only line that differs from
        // the sibling time-window beans.
        twset.loadTaskOwnerShiftTimeWindows(taskMbo);

        PmChgLogHelper.debugExit(CLASS, METHOD,"");
    }
}
