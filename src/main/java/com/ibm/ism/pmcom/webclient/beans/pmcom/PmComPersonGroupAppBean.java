/*
 * When control returns from a linked person group application, the calling application's sequence
 * table is refreshed. Both return methods look for a previous app whose link bean has the
 * NEXTGROUP return attribute, compared case-insensitively. If found, they reload that app's
 * sequence_showlist table. They then hand over to the superclass.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.persongroup.PersonGroupAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

public class PmComPersonGroupAppBean extends PersonGroupAppBean {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
		+ "5725-E24\n"
		+ "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public int returnwithvalue() throws MXException, RemoteException {
		AppInstance prevApp = this.sessionContext.getPreviousApp();
		if (prevApp != null) {
			DataBean bean = prevApp.getAppLinkBean();
			if (bean != null) {
				String attr = bean.getReturnAttribute();
				// The table is reloaded before the superclass return runs.
				if (attr.equalsIgnoreCase("NEXTGROUP")) {
					DataBean table = prevApp.getDataBean("sequence_showlist");
					if (table != null) {
						table.reloadTable();
					}
				}
			}
		}
		return super.returnwithvalue();
	}

	/**
	 * This is the same check as above, so the table is reloaded whether or not a value is carried
	 * back.
	 */
	public int returnnovalue() throws MXException {
		AppInstance prevApp = this.sessionContext.getPreviousApp();
		if (prevApp != null) {
			DataBean bean = prevApp.getAppLinkBean();
			if (bean != null) {
				String attr = bean.getReturnAttribute();
				if (attr.equalsIgnoreCase("NEXTGROUP")) {
					DataBean table = prevApp.getDataBean("sequence_showlist");
					if (table != null) {
						table.reloadTable();
					}
				}
			}
		}
		return super.returnnovalue();
	}

}
