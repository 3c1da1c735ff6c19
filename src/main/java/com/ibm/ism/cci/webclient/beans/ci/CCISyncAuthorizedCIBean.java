/*
 * Dialog bean that synchronizes the authorized CI of the application's current record, using
 * options held in the dialog's sync mbo. initialize turns off the hierarchy choices for a CI that
 * is not top level. execute validates, runs the synchronization, and then resets the main bean and
 * the related CI table so they show the new data before the dialog finishes.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.ci.virtual.CCISyncCIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CCISyncAuthorizedCIBean extends DataBean implements MboConstants {

	private static final Class CLASS = CCISyncAuthorizedCIBean.class;

	protected void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		super.initialize();
		final CCICIRemote ci = (CCICIRemote) app.getAppBean().getMbo();
		// Hierarchy options are offered only for a top-level CI.
		if (!ci.isTopLevel()) {
			final CCISyncCIRemote syncCI = (CCISyncCIRemote) getMbo();
			if (syncCI != null) {
				syncCI.disableHierarchyChoices();
			}
		}
		refreshTable();
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	public synchronized int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		super.validate();
		final CCICIRemote ci = (CCICIRemote) app.getAppBean().getMbo();
		final CCISyncCIRemote syncCI = (CCISyncCIRemote) getMbo();
		ci.syncAuthorizedCI(syncCI.getSynchronizationOptions());

		PmCciLogHelper.debugNote(CLASS, METHOD, "Resetting main bean");
		app.getAppBean().reset();
		// After the reset the main bean is put back on row 0.
		app.getAppBean().setCurrentRow(0);
		final DataBean relatedCIs = app.getDataBean("RelatedCI_table");
		PmCciLogHelper.debugNote(CLASS, METHOD,
				"Resetting related CI table bean: " + relatedCIs);
		// The related CI table may not be on the page; it is reset only when found.
		if (relatedCIs != null) {
			relatedCIs.reset();
		}
		final int retValue = super.execute();
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
		return retValue;
	}

}
