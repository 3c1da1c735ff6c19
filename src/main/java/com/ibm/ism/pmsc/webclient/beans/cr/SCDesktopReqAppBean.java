/*
 * App bean for desktop requisitions. initialize runs the normal setup and records the current
 * event's additional event. In the shop2 app with no additional event, it reruns setup with table
 * data forced on and inserts a new record unless the current one is already new. submitQuickOrder
 * opens one of two quick-order dialogs chosen by the record's original record class.
 */
package com.ibm.ism.pmsc.webclient.beans.cr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.beans.desktopreq.DesktopReqAppBean;
import psdi.webclient.system.beans.DataBean;

public class SCDesktopReqAppBean extends DesktopReqAppBean {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";
	/**
	 * Set from the current event in initialize; submitQuickOrder reads it only for logging.
	 */
	private String additionalEvent = null;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	Class CLASSNAME = SCDesktopReqAppBean.class;

	public SCDesktopReqAppBean() {
		super();
	}

	/***************************************************************************
	 * Method Name :submitquickorder Method Description : Forwards control to the
	 * dialog which provides a quick shopping option to the users, depending on
	 * the original record class of the current record.
	 **************************************************************************/
	public void submitQuickOrder() {
		final String METHOD = "submitQuickOrder";
		myLog.debugEntry(CLASSNAME, METHOD, ">> submitquickorder method of shopping bean");
		myLog.debugNote(CLASSNAME, METHOD, ">>additionalEvent:" + additionalEvent);

		try {
			MboRemote mbo = this.getMbo();
			myLog.debugNote(CLASSNAME, METHOD, ">>mbo: " + mbo);
			String className = mbo.getString("origrecordclass");
			// PROBLEM, INCIDENT or SR, in any case, opens pmsccartsubmitQOSD; every other class
			// opens pmsccartsubmitQO.
			if (className.equalsIgnoreCase("PROBLEM") || className.equalsIgnoreCase("INCIDENT") || className.equalsIgnoreCase("SR")) {
				clientSession.loadDialog("pmsccartsubmitQOSD");
			} else
				clientSession.loadDialog("pmsccartsubmitQO");
		} catch (Exception e) {
			myLog.debugNote(CLASSNAME, METHOD, ">> " + e);
			// Exceptions that are not MXException are wrapped as system/remoteexception so the
			// message box can show them.
			MXException mxe = (e instanceof MXException) ? (MXException) e : new MXSystemException("system", "remoteexception", e);
			clientSession.showMessageBox(clientSession.getCurrentEvent(), mxe);
		}
		myLog.debugExit(CLASSNAME, METHOD);
	}

	/***************************************************************************
	 * Method Name :initialize Method Description : Inserts a new row if its
	 * called from Shopping
	 **************************************************************************/

	@Override
	public void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		myLog.debugEntry(CLASSNAME, METHOD, ">> initialize() method of shopping bean");
		try {
			// This first setup runs for every app, before the shop2 check.
			super.initialize();
			additionalEvent = clientSession.getCurrentEvent().getAdditionalEvent();
			String sapp = app.getApp();
			myLog.debugNote(CLASSNAME, METHOD, ">> The get app returns " + sapp);
			if (app.getApp().equalsIgnoreCase("shop2")) {
				myLog.debugNote(CLASSNAME, METHOD, ">> initialize() method of shopping bean: first if ");
				if (additionalEvent == null || additionalEvent.length() == 0) {
					myLog.debugNote(CLASSNAME, METHOD, ">> initialize() method of shopping bean: 2nd if ");
					DataBean appBean = app.getAppBean();
					myLog.debugNote(CLASSNAME, METHOD, ">> DataBean appBean = app.getAppBean():  " + appBean);
					// hasTableData is set to true only for this initialization
					this.hasTableData = true;
					// The second setup runs with hasTableData true, and the flag is restored to
					// false afterwards.
					super.initialize();
					this.hasTableData = false;
					MboRemote mbo = getMbo();
					myLog.debugNote(CLASSNAME, METHOD, ">> MboRemote mbo = getMbo():  " + mbo);
					// A new record is inserted only when there is no current record or it is not
					// new, so an existing new record is reused.
					if (mbo == null || !mbo.isNew())
						appBean.insert();
					return;
				}
			}

		} catch (MXException e) {
			// MXException is shown to the user instead of being rethrown; RemoteException still
			// propagates.
			clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
		}
		myLog.debugExit(CLASSNAME, METHOD);
	}

}
