/*
 * Opens the current record's URL through one named launch entry. pmcom_launch finds or creates the
 * MAXLAUNCHENTRY row PMCOMSR_LAUNCHENTRY and points its CONSOLEURL at the record's URL. It saves
 * that row, then queues a LAUNCHENTRY event for the same target so the entry is launched.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PmComRelatedExternalBean extends DataBean {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmComRelatedExternalBean.class;

	public void pmcom_launch() throws MXException, java.rmi.RemoteException {
		LogHelper.debugEntry(CLASS, "pmcom_launch()", "");

		WebClientEvent currentEvent = clientSession.getCurrentEvent();

		try {

			MboRemote mboRemote = this.getMbo();
			MboRemote launchEntry = null;
			// The entry name is bound as a parameter and typed by the MAXLAUNCHENTRY
			// launchentryname attribute.
			SqlFormat sqf = new SqlFormat(mboRemote.getUserInfo(),
					"launchentryname=:1");
			sqf.setObject(1, "MAXLAUNCHENTRY", "launchentryname",
					"PMCOMSR_LAUNCHENTRY");
			MboSetRemote launchEntrySet = mboRemote.getMboSet(
					"MAXLAUNCHENTRY", "MAXLAUNCHENTRY", sqf.format());
			// On first use the entry is created with a _blank target window. Otherwise the
			// existing entry's URL is overwritten, so the one shared entry always points at the
			// last record launched.
			if (launchEntrySet.isEmpty()) {
				launchEntry = launchEntrySet.add();
				launchEntry.setValue("LAUNCHENTRYNAME", "PMCOMSR_LAUNCHENTRY");
				launchEntry.setValue("TARGETWINDOW", "_blank");
				launchEntry.setValue("CONSOLEURL", mboRemote.getString("URL"));
				launchEntrySet.save();
			} else {
				launchEntry = launchEntrySet.getMbo(0);
				launchEntry.setValue("CONSOLEURL", mboRemote.getString("URL"));
				launchEntrySet.save();
			}

			// The event value carries the original event first and the entry name second. The
			// event is queued rather than sent right away.
			Object[] newEventValue = {currentEvent, "PMCOMSR_LAUNCHENTRY"};
			WebClientEvent newEvent = new WebClientEvent("LAUNCHENTRY",
					currentEvent.getTargetId(), newEventValue, clientSession);
			clientSession.queueEvent(newEvent);

		} catch (MXException mxe) {

			// Only MXException is caught and shown as a message box; other exceptions propagate.
			// The exit log still runs after a handled error.
			currentEvent.getWebClientSession().showMessageBox(currentEvent, mxe);

		}

		LogHelper.debugExit(CLASS, "pmcom_launch()", "");
	}

}
