/*
 * App bean for actual CIs that adds checks before CIs are created from them and validates launch
 * URLs. CREATECI checks the single current record. CREATECIS works over several passes of one
 * event: a first pass runs its checks inside a long operation, a completion pass opens the dialog
 * or asks for confirmation, and a later pass handles the user's reply. The four fields carry
 * results between these passes, so they must be reset when a cycle ends. LAUNCHENTRY resolves a
 * launch URL and rejects it while host or port placeholders remain.
 */
package com.ibm.ism.cci.webclient.beans.actci;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import psdi.app.assetcatalog.ClassStructure;
import psdi.iface.omp.OmpServiceRemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.actci.ActualCIAppBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Extends the Maximo ActualCIAppBean (which extends AppBean).
 * "App" level bean - the primary container of all data for actual CIs
 */
public class CCIActualCIAppBean extends ActualCIAppBean {
	private static final Class CLASS = CCIActualCIAppBean.class;
	/**
	 * Set true only after every CREATECIS check has passed; the completion pass reads it to decide
	 * whether to open the dialog.
	 */
	private boolean checksSucceeded;
	/**
	 * True when the whole result list is processed instead of the rows returned by getSelection.
	 */
	private boolean noRowsSelectedByUser;
	/**
	 * True when the whole list will be processed and the user must confirm it before the dialog
	 * opens.
	 */
	private boolean askUserToConfirmListAction;
	/**
	 * Row count shown in the confirmation message.
	 */
	private int actcisToBeProcessed;
	
	@Override
	public int CREATECI() throws MXException, RemoteException {
		String METHOD = "CREATECI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		CCIActCIRemote actci = (CCIActCIRemote) getMbo();
		// With no current record, returns 0 without running any checks.
		if (actci == null) {
			int retValue = 0;
			PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
			return retValue;
		}
		
		// Unsaved changes must be saved before the action continues.
		if (actci.isModified()) {
			throw new MXApplicationException("inventory", "savecontinue");
		}
		
		final String classId = app.getAppBean().getMbo().getString("classstructureid");
		
		// A template must exist whose top class and actual class both equal the current class. For
		// class C it needs a row with topactciclassid C and actciclassid C; otherwise an error
		// names C's hierarchy path.
		final SqlFormat sqlf = new SqlFormat("topactciclassid=:1 and actciclassid=:2");
		sqlf.setObject(1, "CITEMPLATE", "TOPACTCICLASSID", classId);
		sqlf.setObject(2, "CITEMPLATE", "ACTCICLASSID", classId);
		MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlf.format());
		
		if (templates.isEmpty()) {
			final MboSetRemote csSet = getMbo().getMboSet("CLASSSTRUCTURE");
			ClassStructure cs = (ClassStructure) csSet.getMbo(0);
			final String hPath = cs.getHierarchyPath();
			final Object[] params = { hPath };
			throw new MXApplicationException("actualci", "noCIHierarchy", params);
		}
		
		fireDataChangedEvent();
		int retValue = EVENT_CONTINUE;
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
		return retValue;
	}
	
	@Override
	public int CREATECIS() throws MXException, RemoteException {
		String METHOD = "CREATECIS";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		final ResultsBean arb = app.getResultsBean();
		int selectedCount = -1;
		Vector selected = null;
		WebClientEvent event = clientSession.getCurrentEvent();
		// The first-pass branch below requires this value to be negative, so a reply to a message
		// never reruns the checks.
		int msgRet = event.getMessageReturn();
		PmCciLogHelper.debugNote(CLASS, METHOD, "msgRet on entry is: " + msgRet);
		// Completion pass: the outcome of the checks is read from the fields set during the long
		// operation.
		if (clientSession.hasLongOpCompleted()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted " + String.valueOf(checksSucceeded));
			// Passed checks with no confirmation needed opens the dialog and clears the flags.
			// Passed checks that need confirmation throw a yes/no/cancel message carrying the row
			// count, and the reply arrives as a later event. Any other state ends the event.
			if (checksSucceeded && !askUserToConfirmListAction) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted about to load dialog: returning EVENT_HANDLED");
				clientSession.loadDialog("CREATECIS");
				checksSucceeded = false;
				noRowsSelectedByUser = false;
				return EVENT_HANDLED;
			} else if (checksSucceeded && askUserToConfirmListAction) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted awaitingConfirm clause: returning EVENT_CONTINUE");
				throw new MXApplicationYesNoCancelException("ConfirmListActionId", "jspmessages", "ConfirmListAction", new String[] { Integer.toString(actcisToBeProcessed) });
			}
			PmCciLogHelper.debugExit(CLASS, METHOD, "Inside hasLongOpCompleted else clause: returning EVENT_HANDLED");
			return EVENT_HANDLED;
		} else if (app.onListTab() && msgRet < 0) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "About to runLongOp");
			// The checks run only when runLongOp returns true; otherwise the event is handled with
			// no further action.
			if (clientSession.runLongOp(this, "CREATECIS")) {
				checksSucceeded = false;
				noRowsSelectedByUser = false;
				// Flags are cleared first so that a failed check leaves checksSucceeded false for
				// the completion pass.
				askUserToConfirmListAction = false;
				// First, get the list of selected MBOs
				if (arb.hasRecordsForAction()) {
					String firstClass = "";
					// Without this table flag, the whole result set is counted and checked; with
					// it, only the rows from getSelection are used.
					if (!arb.getTableStateFlags().isFlagSet(32768L)) {
						noRowsSelectedByUser = true;
						StringBuffer sb = new StringBuffer();
						// Counts distinct classes across the list's full where clause, or the
						// whole table when that clause is blank; any count but 1, such as 0 or 2,
						// raises an error.
						sb.append("select count(distinct classstructureid) as classcount from actci");
						if (!arb.getCompleteWhere().trim().equals("")) {
							sb.append(" where ");
							String where = arb.getCompleteWhere();
							SqlFormat sqf = new SqlFormat(app.getDataBean().getMboSet().getUserInfo(), where);
							sb.append(sqf.format());
						}
						final String sqlCountClasses = sb.toString();
						
						DBShortcut dbShortcut = null;
						ResultSet rs = null;
						try {
							dbShortcut = new DBShortcut();
							dbShortcut.connect(app.getDataBean().getMboSet().getUserInfo().getConnectionKey());
							rs = dbShortcut.executeQuery(sqlCountClasses);
							if (rs.next()) {
								int classcount = rs.getInt("classcount");
								if (classcount != 1) {
									// The connection is closed and nulled before throwing, so the
									// finally block does not close it a second time.
									dbShortcut.close();
									dbShortcut = null;
									throw new MXApplicationException("actualci", "sameclassstructrerequied");
								}
							}
						} catch (SQLException e) {
							PmCciLogHelper.errorNote(CLASS, METHOD, e.getMessage());
						} finally {
							if (dbShortcut != null) {
								dbShortcut.close();
							}
						}
						MboSetRemote msr = arb.getMboSet();
						selectedCount = msr.count();
						// The first row's class stands for the whole list, which the count above
						// found to hold one class.
						firstClass = msr.getMbo(0).getString("classstructureid");
					} else {
						selected = arb.getSelection();
						selectedCount = selected.size();
						CCIActCIRemote firstCI = (CCIActCIRemote) selected.elementAt(0);
						firstClass = firstCI.getString("classstructureid");
						
						// Each selected row is compared with row 0; for classes A, A, B the loop
						// fails at index 2.
						for (int s = 1; s < selectedCount; s++) {
							CCIActCIRemote aCI = (CCIActCIRemote) selected.elementAt(s);
							if (!firstClass.equals(aCI.getString("classstructureid"))) {
								throw new MXApplicationException("actualci", "sameclassstructrerequied");
							}
						}
					}
					
					final SqlFormat sqlf = new SqlFormat("topactciclassid=:1 and actciclassid=:2");
					sqlf.setObject(1, "CITEMPLATE", "TOPACTCICLASSID", firstClass);
					sqlf.setObject(2, "CITEMPLATE", "ACTCICLASSID", firstClass);
					// Applies the same template rule as CREATECI to the list's shared class; the
					// path in the error comes from the current record's CLASSSTRUCTURE set.
					MboSetRemote templates = getMbo().getMboSet("$CITEMPLATE", "CITEMPLATE", sqlf.format());
					
					if (templates.isEmpty()) {
						final MboSetRemote csSet = getMbo().getMboSet("CLASSSTRUCTURE");
						ClassStructure cs = (ClassStructure) csSet.getMbo(0);
						final String hPath = cs.getHierarchyPath();
						final Object[] params = { hPath };
						throw new MXApplicationException("actualci", "noCIHierarchy", params);
					}
					
					if (noRowsSelectedByUser) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "Inside noRowsSelectedByUser branch -- setting askUserToConfirmListAction to true to enable ConfirmListAction dialog");
						// Selects rows 0 up to the count so that the later action sees the whole
						// list, and keeps the count for the confirmation message.
						arb.select(0, selectedCount);
						PmCciLogHelper.debugNote(CLASS, METHOD, "All checks successful - setting checksSucceeded to true");
						checksSucceeded = true;
						askUserToConfirmListAction = true;
						actcisToBeProcessed = selectedCount;
						int retValue = EVENT_CONTINUE;
						PmCciLogHelper.debugExit(CLASS, METHOD, "Inside noRowsSelectedByUser branch -- returning with EVENT_CONTINUE " + retValue);
						return retValue;
					}
					PmCciLogHelper.debugNote(CLASS, METHOD, "All checks successful - setting checksSucceeded to true");
					checksSucceeded = true;
					int retValue = EVENT_CONTINUE;
					PmCciLogHelper.debugExit(CLASS, METHOD, "Else clause of noRowsSelectedByUser -- returning with EVENT_CONTINUE " + retValue);
					return retValue;
				}
				// An action with no records to act on is rejected.
				throw new MXApplicationException("actualci", "norecordseleced");
			} else {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Inside else clause from runLongOp");
				int retValue = EVENT_HANDLED;
				PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
				return retValue;
			}
		} else if (msgRet == MSG_BTNOK) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Inside MSG_BTNOK");
			askUserToConfirmListAction = false;
			int retValue = EVENT_CONTINUE;
			PmCciLogHelper.debugExit(CLASS, METHOD, "Inside MSG_BTNOK return " + retValue);
			return retValue;
		} else {
			// Any other reply clears the selection and both flags, so the next attempt starts from
			// scratch.
			PmCciLogHelper.debugNote(CLASS, METHOD, "Inside Final Else Clause");
			askUserToConfirmListAction = false;
			arb.select(0, 0);
			int retValue = EVENT_HANDLED;
			checksSucceeded = false;
			PmCciLogHelper.debugExit(CLASS, METHOD, "Inside Final Else Clause return " + retValue);
			return retValue;
		}
	}
	
	public int LAUNCHENTRY() throws RemoteException, MXException {
		final String METHOD = "LAUNCHENTRY()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		OmpServiceRemote ompService = (OmpServiceRemote) getMXSession().getMXServerRemote().lookup("OMP");
		Object[] eventValue = (Object[]) clientSession.getCurrentEvent().getValue();
		// The launch entry name is taken from element 1 of the event's value array.
		String launchEntryName = (String) eventValue[1];
		MboRemote mainMbo = getParent().getMbo();
		String url = ompService.getURL(launchEntryName, null, mainMbo);
		PmCciLogHelper.debugNote(CLASS, METHOD, "URL=" + url);
		// Unresolved TADDM host/port placeholders mean the launch is not configured
		if (url.indexOf("$taddmWebLaunchHostname$") > -1 || url.indexOf("$taddmWebLaunchPort$") > -1) {
			final Object[] params = { launchEntryName, url };
			// With bidirectional text enabled, both message values are wrapped for the user's
			// language before the error is thrown.
			if (BidiUtils.isBidiEnabled()) {
				final String lang = mainMbo.getUserInfo().getLangCode();
				params[0] = BidiUtils.buildAndPush("MAXLAUNCHENTRY", "launchentryname", (String) params[0], lang);
				params[1] = BidiUtils.buildAndPush("MAXLAUNCHENTRY", "url", (String) params[1], lang);
			}
			throw new MXApplicationException("ccipmp", "licnotconfigured", params);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return EVENT_CONTINUE;
	}
	
}
