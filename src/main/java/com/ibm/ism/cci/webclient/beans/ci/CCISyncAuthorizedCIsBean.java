/*
 * Dialog bean that synchronizes the authorized CIs selected in the results list. initialize reads
 * the selection to set default options. dosync chooses whether to run the work as a long operation
 * or run it directly. execute copies the results' where clause onto a new CI set and passes the
 * selection and options to syncAuthorizedCIs. In asynchronous mode the dialog closes first and a
 * message reports that synchronization has started.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.app.ci.virtual.CCISyncCIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CCISyncAuthorizedCIsBean extends DataBean {
	private static final Class CLASS = CCISyncAuthorizedCIsBean.class;

	protected void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		super.initialize();
		final Vector selectedCIs = getSelectionVector();
		boolean allTopLevel = true;
		final CCISyncCIRemote syncCI = (CCISyncCIRemote) getMbo();
		final long startTime = System.currentTimeMillis();
		int i = 0;
		// The loop stops after the first CI that is not top level, so the logged loop count is
		// that CI's position plus one or the selection size; with five selected and the third not
		// top level, i ends at 3.
		for (i = 0; allTopLevel && i < selectedCIs.size(); i++) {
			final CCICIRemote ci = (CCICIRemote) selectedCIs.get(i);
			// Only the first selected CI's user is checked; a non-blank email switches the options
			// to ASYNC and fills TOEMAILADDR with it.
			if (i == 0) {
				final String email = ci.getUserInfo().getEmail();
				if (email != null && !email.trim().equals("")) {
					syncCI.setValue("ASYNC", true);
					syncCI.setValue("TOEMAILADDR", email);
				}
			}
			if (!ci.isTopLevel()) {
				allTopLevel = false;
				syncCI.disableHierarchyChoices();
			}
		}
		final long afterAll = System.currentTimeMillis();
		refreshTable();

		PmCciLogHelper.debugExit(
				CLASS,
				METHOD,
				"check if all toplevel took: "
						+ (afterAll - startTime) + " milliseconds. Loop count="
						+ i);
	}

	/**
	 * Returns the selection from table to deal with
	 * 
	 * @exception MXException
	 */
	protected Vector getSelectionVector() throws MXException {
		if (app.getResultsBean().hasRecordsForAction()) {
			return app.getResultsBean().getSelection();
		}
		// With no records for the action, an application error is raised instead of returning a
		// vector.
		throw new MXApplicationException("actualci", "norecordseleced");
	}

	public int dosync() throws MXException, RemoteException {
		final String METHOD = "dosync";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		super.validate();
		final boolean isAsync = getBoolean("async");
		if (!isAsync) {
			// runLongOp returns true on the call that should do the work; hasLongOpCompleted then
			// decides when the dialog may close.
			if (clientSession.runLongOp(this, "dosync")) {
				this.execute();
			}
			if (clientSession.hasLongOpCompleted()) {
				// With warnings pending, the close event is queued instead of sent at once.
				if (clientSession.hasWarnings()) {
					clientSession.queueEvent(new WebClientEvent("dialogclose",
							app.getCurrentPageId(), null, clientSession));
				} else {
					WebClientRuntime.sendEvent(new WebClientEvent(
							"dialogclose", app.getCurrentPageId(), null,
							clientSession));
				}
			}
		} else {
			// Asynchronous requests skip the long-operation wrapper and call execute directly.
			this.execute();
		}
		final int retValue = 1;
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
		return retValue;
	}

	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		final boolean async = getBoolean("async");
		final String toEmailAddr = getString("toemailaddr");
		// Off the list tab nothing is synchronized, yet 1 is still returned.
		if (app.onListTab()) {
			final Vector selected = getSelectionVector();
			if (selected.size() > 0) {
				final CCISyncCIRemote syncCI = (CCISyncCIRemote) getMbo();
				CCICISetRemote CISet = (CCICISetRemote) app.getResultsBean()
						.getMboSet();
				// The results set's complete where clause is copied onto a new CI set from the
				// server, so the sync runs on a separate set covering the same records.
				final String rbWhere = CISet.getCompleteWhere();
				CISet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI",
						CISet.getUserInfo());
				CISet.setWhere(rbWhere);
				CISet.setFlag(39L, true);
				if (async) {
					// In asynchronous mode the dialog is closed before the sync is started.
					WebClientRuntime.sendEvent(new WebClientEvent(
							"dialogclose", app.getCurrentPageId(), null,
							clientSession));
					CISet.syncAuthorizedCIs(selected, syncCI
							.getSynchronizationOptions(), async, toEmailAddr);
					clientSession.showMessageBox("ccici",
							"synchronizationstarted", null);
					app.getResultsBean().getMboSet();
					app.getResultsBean().reset();
				} else {
					CISet.syncAuthorizedCIs(selected, syncCI
							.getSynchronizationOptions(), async, toEmailAddr);
					app.getResultsBean().reset();
				}
			}
		}

		final int retValue = 1;
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
		return retValue;
	}

}
