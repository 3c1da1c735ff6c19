/*
 * Backs a multiselect dialog that picks a configuration item for testing impact rules. setCI reads
 * the cinum of this dialog's current row and writes it onto the current record of the
 * pmchgtestimpactrulesbeands data bean. It then closes the dialog with a dialogcancel event and
 * signals that bean so the parent page shows the new value. Both execute and initialize add no
 * behaviour of their own.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgIaRuleCiSelectBean extends MultiselectDataBean {

	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Acme Software" + "\n"
			+ "5725-E24" + "\n"
			+ "(C)Copyright Acme Software "
			+ "2007, 2012" + ".\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract "
			+ "with Acme Software.\n\n";

	private static final Class CLASS = PmChgIaRuleCiSelectBean.class;

	/**
	 * Handles initialization of this Bean Class
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public void initialize() throws MXException, RemoteException {
		// Initialisation is left wholly to MultiselectDataBean.
		super.initialize();
	}

	/**
	 * Performs no action.
	 * 
	 * @param mboset
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int execute(final MboSetRemote mboset) throws MXException,
			RemoteException {
		// This method does nothing with the set and always returns 1.
		return 1;
	}

	/**
	 * Sets the selected cinum on the impact rules test record and closes the dialog
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int setCI() throws MXException,
	RemoteException {
		final String METHOD = "setCI()";
		PmChgLogHelper.debugNote(CLASS, METHOD, "ENTRY");
		// Only the current row counts. Any other rows ticked in the multiselect list are ignored.
		final MboRemote ci = this.getMbo();
		final String cinum = ci.getString("cinum");
		PmChgLogHelper.debugNote(CLASS, METHOD, "cinum="+cinum);
		// This requires the pmchgtestimpactrulesbeands data bean to exist and to have a current
		// record. If it is missing, the call chain fails with a NullPointerException.
		final MboRemote mbo = this.app.getDataBean("pmchgtestimpactrulesbeands").getMbo();
		PmChgLogHelper.debugNote(CLASS, METHOD, "got mbo");
		mbo.setValue("cinum", cinum);
		PmChgLogHelper.debugNote(CLASS, METHOD, "set the value");
		// The dialog is closed only after the value is stored on the parent record, so the choice
		// survives closing through dialogcancel.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",
				this.app.getCurrentPageId(), null, this.clientSession));
		PmChgLogHelper.debugNote(CLASS, METHOD, "sent the event");
		// The parent bean is signalled after the dialog closes, so its page redisplays with the
		// new cinum.
		this.app.getDataBean("pmchgtestimpactrulesbeands").fireDataChangedEvent();
		PmChgLogHelper.debugNote(CLASS, METHOD, "did refresh");
		PmChgLogHelper.debugNote(CLASS, METHOD, "EXIT");
		return 1;
	}


}
