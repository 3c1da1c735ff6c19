/*
 * Copies a configuration item's actual attribute value onto the matching spec of its authorized CI
 * and marks the reconciliation result row resolved. VERIFYPROMOTE, also reached through
 * PROMOTEATR, branches on the tab. On the list tab, every selected row is checked by
 * obtainMessageKey and repeated cinum/attribute pairs are detected; after a confirmation box, only
 * rows that passed are promoted and the results set is saved. On the main tab, only the current
 * record is checked and promoted. Confirmation uses the framework's yes/no exception round trip,
 * so verification results are cached in instance fields across the two calls and cleared once the
 * user has answered.
 */
package com.ibm.ism.pmcfg.webclient.beans.rcncirslt;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.rcncirslt.ReconCIResultBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Keeps per-event state in its fields: the first pass of a promote fills them, and the verify
 * methods reset them after the user's answer.
 */
@SuppressWarnings("unchecked")
public class PmCfgReconCIResultBean extends psdi.webclient.beans.rcncirslt.ReconCIResultBean {
	/**
	 * Set by obtainListMessageKeys when at least one row in the results list is selected;
	 * verifyOnListTab uses it to reject an empty selection.
	 */
	private boolean somethingSelected = false;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" + "(C)Copyright Example Vendor 2007, 2012.\n"
			+ "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Passed to every PmCfgLogHelper call so that log entries are attributed to this bean.
	 */
	private static final Class<PmCfgReconCIResultBean> CLASS = PmCfgReconCIResultBean.class;
	/**
	 * Message keys in the "pmcfg" group. obtainMessageKey returns exactly one of these per record,
	 * and getMessageBoxData chooses the parameter layout by key.
	 */
	private static final String UNKNOWN_ERROR = "promotion_unknown_error";
	private static final String RESOLVED = "promotion_already_resolved";
	private static final String NO_ACT_CI = "promotion_no_actual_ci";
	private static final String NON_PROMOTEABLE = "promotion_not_promoteable_attr";
	private static final String PROTECTED_CI = "promotion_protected_ci";
	private static final String NO_AUTH_CI = "promotion_no_authorized_ci";
	private static final String REPETITIONS = "promotion_repetitions_selected";
	/**
	 * The success key: a record whose check yields this key may be promoted, and any other key
	 * marks a failure.
	 */
	private static final String PROMOTION_VERIFY = "promotion_verify";
	private static final String NO_AUTH_CI_ATTR = "promotion_no_authorized_ci_attr";
	private static final String NO_ACT_CI_ATTR = "promotion_no_actual_ci_attr";
	private static final String AUTHCI_ATTRI_DELETED = "promotion_del_authci_attr";
	private static final String ACTCI_ATTRI_DELETED = "promotion_del_actci_attr";

	/**
	 * Parallel lists built by obtainListMessageKeys in selection order, so entry j of mboList,
	 * failureList (Boolean, true when the row failed) and messageKeyList all describe the j-th
	 * selected row. A non-null failureList means the current event has already been verified.
	 */
	private ArrayList mboList = null;
	private ArrayList failureList = null;
	private ArrayList messageKeyList = null;
	/**
	 * Cinum and attribute of the first pair selected twice, or null; getMessageBoxData also
	 * returns it as the parameters of the repetitions message.
	 */
	private String[] repetitions = null;
	/**
	 * True when any entry of failureList is true; obtainFirstFailureKeyOrSuccessIndex skips its
	 * scan otherwise.
	 */
	private boolean failureFound = false;
	/**
	 * Main-tab cache of the current record's key, kept while a yes/no box is pending and reset to
	 * null once the user has answered.
	 */
	private String messageKey = null;

	/**
	 * Number of failed selected rows from the last list verification; it is appended as the last
	 * parameter of every message built by getMessageBoxData.
	 */
	private int failureNum = 0;

	/**
	 * helper method to find a cinum/attribute pair which was selected more
	 * than once
	 * 
	 * @param results
	 *            ResultsBean a reference to the list manager
	 * @return the cinum and attribute name of the first repetition, or null
	 */
	private String[] verifyNoDoubleSelection(ResultsBean results) throws MXException, RemoteException {
		// Walks the results list and maps each upper-cased cinum to the upper-cased authorized
		// attributes already seen for it. The first selected row whose pair is already present
		// ends the walk. For example, rows (ci1, ip), (CI1, Host), (ci1, IP) stop at the third row
		// and return {"CI1", "IP"}.
		String methodName = "verifyNoDoubleSelection()";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		int i = 0;
		String[] ret = null;
		MboRemote mbo = app.getResultsBean().getMbo(i);
		Hashtable table = new Hashtable();
		while (mbo != null) {
			if (mbo.isSelected()) {
				String cinum = mbo.getString("cinum").toUpperCase();
				String attrName = mbo.getString("AUTHATTRIBUTE").toUpperCase();
				PmCfgLogHelper.debugNote(CLASS, methodName, "Creating a workorder extention attributes");
				PmCfgLogHelper.debugNote(CLASS, methodName, "checking for doubles with cinum=" + cinum + " and attrName=" + attrName);

				// Matching ignores case, because both the cinum key and the attribute were
				// upper-cased above.
				Vector attrs = (Vector) table.get(cinum);
				if (attrs == null) {
					PmCfgLogHelper.debugNote(CLASS, methodName, "first instance of the cinum found");
					attrs = new Vector();
					attrs.add(attrName);
					table.put(cinum, attrs);
				} else {
					if (attrs.contains(attrName)) {
						PmCfgLogHelper.debugNote(CLASS, methodName, "repetition was found");
						ret = new String[2];
						ret[0] = cinum;
						ret[1] = attrName;

						return ret;
					} else {
						PmCfgLogHelper.debugNote(CLASS, methodName, "found cinum but so far no repetition");
						attrs.add(attrName);
						table.put(cinum, attrs);
					}
				}
			}

			// Rows are read by index until getMbo returns null, which marks the end of the loaded
			// results.
			i++;
			mbo = app.getResultsBean().getMbo(i);
		}

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return ret;
	}

	/**
	 * helper method to check whether the actual value differs from the
	 * authorized value
	 * 
	 * @param actualValue
	 * @param authorizedValue
	 * @return true if the values differ
	 */
	private boolean isPromoteable(String actualValue, String authorizedValue) throws MXException, RemoteException {
		// Null and all-whitespace actual values become the empty string before a case-insensitive
		// comparison. So actual "  " against authorized "" gives false, and "abc" against "ABC"
		// gives false. Any actual value against a null authorized value gives true, since
		// equalsIgnoreCase(null) is false.
		final String methodName = "isPromoteable";
		if (actualValue == null) {
			actualValue = "";
			PmCfgLogHelper.debugNote(CLASS, methodName, "actualValue was null, made it empty string");
		}

		if (actualValue.trim().length() == 0) {
			actualValue = "";
			PmCfgLogHelper.debugNote(CLASS, methodName, "actualValue was white space, made it empty string");
		}

		if (actualValue.equalsIgnoreCase(authorizedValue)) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "they are the same, returning false");
			return false;
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "different values, returning true");
		return true;
	}

	/**
	 * promotes from actual to authorized by delegating to VERIFYPROMOTE
	 */
	public void PROMOTEATR() throws MXException, RemoteException {
		String methodName = "PROMOTEATR";
		// Alternate UI entry point; verification and any confirmation are done by VERIFYPROMOTE.
		PmCfgLogHelper.debugNote(CLASS, methodName, "calling verifypromote method");
		VERIFYPROMOTE();
	}

	/**
	 * verifies every record the user selected in the list and records for each
	 * one whether it failed and which message key applies
	 */
	private void obtainListMessageKeys() throws MXException, RemoteException {
		// Verifies the selected rows once per event. When failureList is already set, the earlier
		// result is reused, as on the second call after a yes/no box. Otherwise it rebuilds the
		// three parallel lists, sets failureFound and somethingSelected, counts failures into
		// failureNum and records any repeated cinum/attribute pair.
		String methodName = "obtainListMessageKeys";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		if (this.failureList != null) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "list verification already done, will not redo it");
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return; // no duplicate work
		}

		// Reset before the scan so that a failure from an earlier run does not carry over.
		this.failureFound = false;
		this.failureList = new ArrayList();
		this.messageKeyList = new ArrayList();
		this.mboList = new ArrayList();
		String messageKey = null;
		int i = 0;

		// Same index walk as verifyNoDoubleSelection, ending when getMbo returns null.
		MboRemote mbo = app.getResultsBean().getMbo(i);
		this.somethingSelected = false;
		// check each record in the list to see if the user had selected it
		while (mbo != null) {
			if (mbo.isSelected()) {
				somethingSelected = true;
				PmCfgLogHelper.debugNote(CLASS, methodName, "item " + i + " is selected, going to verify it...");
				messageKey = obtainMessageKey(mbo);
				// Only the success key counts as promotable; every other key, UNKNOWN_ERROR
				// included, records a failure.
				if (messageKey.equals(PROMOTION_VERIFY)) {
					PmCfgLogHelper.debugNote(CLASS, methodName, i + ". record IS promotable");

					this.failureList.add(false);
				} else {
					PmCfgLogHelper.debugNote(CLASS, methodName, i + ". record is NOT promotable with failuremessage: " + messageKey);
					this.failureList.add(true);
					this.failureFound = true;
				}

				// Key and row are appended for every selected row, pass or fail, so these lists
				// stay aligned with failureList.
				this.messageKeyList.add(messageKey);
				this.mboList.add(mbo);
			} else {
				PmCfgLogHelper.debugNote(CLASS, methodName, "item " + i + " is NOT selected, ignoring it.");
			}
			++i;
			mbo = app.getResultsBean().getMbo(i);
		}

		// Example: failureList [false, true, true] gives failureNum 2.
		this.failureNum = 0;

		for (int j = 0; j < this.failureList.size(); ++j) {
			if (((Boolean) this.failureList.get(j)).booleanValue()) {
				++this.failureNum;
			}
			PmCfgLogHelper.debugNote(CLASS, methodName, j + ". " + this.failureList.get(j) + " -- " + this.messageKeyList.get(j));
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "somethingSelected = " + this.somethingSelected);
		// The duplicate check covers the whole selection whatever the failures; verifyOnListTab
		// reports its result only when no row failed.
		this.repetitions = verifyNoDoubleSelection(app.getResultsBean());
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * this is a method which performs the promotion action from the list screen
	 * !
	 */
	private void performListTabUpdate() throws MXException, RemoteException {
		// Re-walks the results list in the same order as obtainListMessageKeys, so the counter j
		// of selected rows indexes failureList. This relies on the selection being unchanged since
		// verification. Only rows whose entry is false are promoted, and all of them are written
		// by one save at the end.
		String methodName = "performListTabUpdate";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		int i = 0;
		int j = 0;

		ResultsBean results = app.getResultsBean();
		MboRemote mbo = results.getMbo(i);
		while (mbo != null) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "looking at mbo with index: " + i);
			if (mbo.isSelected()) {
				PmCfgLogHelper.debugNote(CLASS, methodName, "mbo IS selected");
				if (!((Boolean) this.failureList.get(j)).booleanValue()) {
					promoteCurrentMbo(mbo);
				}
				// j advances for every selected row, failed or not, to stay aligned with
				// failureList.
				++j;
			}

			++i;
			mbo = app.getResultsBean().getMbo(i);
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "saving the resultsbean");

		// One save for the whole batch, after all promotions, so every spec edited through
		// findFirstMbo is written together.
		results.save();

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * this is a method which performs the standard promote on the main tab
	 * 
	 * @param mbo
	 */
	private void performMainTabUpdate(MboRemote mbo) throws MXException, RemoteException {
		// Sends a "dialogok" event for the current page before promoting. It then fires a
		// data-changed event on the app bean, saves, and shows the "resolvedrecord" message of the
		// "reconresults" group.
		final String methodName = "performMainTabUpdate";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		WebClientRuntime
				.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, this.clientSession));
		PmCfgLogHelper.debugNote(CLASS, methodName, "on main tab");
		promoteCurrentMbo(mbo);
		PmCfgLogHelper.debugNote(CLASS, methodName, "firing");
		app.getAppBean().fireDataChangedEvent();
		save();
		this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "reconresults", "resolvedrecord", null);
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Scans the result set from index 0 for the first row whose related CI has the same cinum as
	 * this row's CI, and returns that row's CI object. Every result row for one cinum therefore
	 * edits the CI reached through the earliest such row, with this row's own CI as the fallback.
	 * Callers pass only rows that obtainMessageKey accepted, which requires a related CI for the
	 * getString call.
	 */
	protected MboRemote findFirstMbo(MboRemote ciResultMbo) throws MXException, RemoteException {
		// might have to retrieve the first item...
		MboRemote ci = ciResultMbo.getMboSet("CI").getMbo(0);
		String cinum = ci.getString("cinum");
		MboSetRemote resultSet = ciResultMbo.getThisMboSet();
		MboRemote result = null;

		int n = 0;
		while ((result = resultSet.getMbo(n)) != null) {
			MboRemote resultCi = result.getMboSet("CI").getMbo(0);
			String resultCinum = resultCi.getString("cinum");

			if (cinum.equals(resultCinum)) {
				return resultCi;
			}

			++n;
		}

		return ci;
	}

	/**
	 * this is a method which performs the promotion action on an item in the
	 * list
	 * 
	 * @param ciResultMbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void promoteCurrentMbo(MboRemote ciResultMbo) throws MXException, RemoteException {
		// Finds the authorized CI's CISPEC row whose ASSETATTRID matches the record's
		// ACTCIATTRIBUTE, ignoring case, writes the actual value into it and marks the result row
		// resolved. Only the first matching spec is changed. When no spec matches, nothing is
		// written and the row stays unresolved. Nothing is saved here; the callers save.
		final String methodName = "promoteCurrentMbo";

		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

		// start by getting the authorized CI
		MboRemote authorizedCiRemote = findFirstMbo(ciResultMbo);
		PmCfgLogHelper.debugNote(CLASS, methodName, "authorizedCiNum = " + authorizedCiRemote.getString("cinum"));

		// The actual CI is read only for the log line; the value itself comes from the result row.
		MboRemote ci = ciResultMbo.getMboSet("ACTCI").getMbo(0);
		PmCfgLogHelper.debugNote(CLASS, methodName, "actualCiNum = " + ci.getString("cinum"));

		// now that we have the CI, we now look through each and find the
		// spec...
		String attributeName = ciResultMbo.getString("ACTCIATTRIBUTE");
		PmCfgLogHelper.debugNote(CLASS, methodName, "attributeName=" + attributeName);

		String actualValue = ciResultMbo.getString("ACTCIVALUE");
		PmCfgLogHelper.debugNote(CLASS, methodName, "actualValue=" + actualValue);

		// Specs are read by index up to the count taken here.
		MboSetRemote ciSpecSet = authorizedCiRemote.getMboSet("CISPEC");
		int number = ciSpecSet.count();
		PmCfgLogHelper.debugNote(CLASS, methodName, "actual CI has " + number + " ciSpecs.");

		MboRemote ciSpecMbo = null;

		for (int i = 0; i < number; ++i) {
			ciSpecMbo = ciSpecSet.getMbo(i);
			if (!attributeName.equalsIgnoreCase(ciSpecMbo.getString("ASSETATTRID"))) {
				continue; // not this spec
			}

			PmCfgLogHelper.debugNote(CLASS, methodName, "found the attribute!");
			// need to know the data type of the spec
			MboRemote classspecMbo = ciSpecMbo.getMboSet("CLASSSPEC").getMbo(0);
			PmCfgLogHelper.debugNote(CLASS, methodName, "got the classspect mbo");
			String classspecType = classspecMbo.getString("DATATYPE");

			if ("NUMERIC".equalsIgnoreCase(classspecType)) {
				PmCfgLogHelper.debugNote(CLASS, methodName, "it is a NUMERIC value");
				try {
					// A blank actual value clears the numeric value instead of being parsed.
					if (actualValue == null || actualValue.trim().length() == 0) {
						ciSpecMbo.setValueNull("NUMVALUE");
						PmCfgLogHelper.debugNote(CLASS, methodName, "actualVAlue is blank");
					} else {
						PmCfgLogHelper.debugNote(CLASS, methodName, "actualvalue is some float: " + actualValue);
						// Strips grouping commas before setting, e.g. "1,234.5" becomes "1234.5";
						// every other character is passed through unchanged.
						String ractualValue = "";
						for (int j = 0; j < actualValue.length(); ++j) {
							if (actualValue.charAt(j) != ',') {
								ractualValue += actualValue.charAt(j);
							}
						}

						ciSpecMbo.setValue("NUMVALUE", ractualValue, 16L);
					}
					PmCfgLogHelper.debugNote(CLASS, methodName, "successfully set the numeric value to " + actualValue);
				} catch (Exception ex) {
					PmCfgLogHelper.logException(CLASS, methodName, ex);
					PmCfgLogHelper.debugExit(CLASS, methodName, "");
					return;
				}
			} else {
				PmCfgLogHelper.debugNote(CLASS, methodName, "value must be aln");
				// The value is written as read from the result row, without trimming.
				ciSpecMbo.setValue("ALNVALUE", actualValue);
				PmCfgLogHelper.debugNote(CLASS, methodName, "successfully set the ALN value to " + actualValue);
			}
			PmCfgLogHelper.debugNote(CLASS, methodName, "saving the spec");
			PmCfgLogHelper.debugNote(CLASS, methodName, "setting resolved to true");
			// Set only after a value was written; the break then stops the scan at the first
			// match.
			ciResultMbo.setValue("resolved", true);
			PmCfgLogHelper.debugNote(CLASS, methodName, "done");
			break;
		}

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * this goes through the list and checks to see if there is any failure; an
	 * entry of true in the list marks a selected element which failed
	 * verification
	 * 
	 * @return int -1 for no failures, otherwise the index of the first failure
	 *         item
	 */
	private int obtainFirstFailureKeyOrSuccessIndex() {
		// Returns the position, in selection order, of the first failed row; e.g. [false, true,
		// true] gives 1. When failureFound is false, the list isn't scanned and -1 is returned.
		// The same index addresses messageKeyList and mboList.
		final String methodName = "obtainFirstFailureKeyOrSuccessIndex";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		int index = -1;

		if (this.failureFound) {
			for (int i = 0; i < this.failureList.size(); ++i) {
				Boolean value = (Boolean) this.failureList.get(i);
				if (value.booleanValue() == true) {
					index = i;
					break;
				}
			}
		}

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return index;
	}

	/**
	 * this is the method which handles all possible raising and errors in the
	 * list screen
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void verifyOnListTab() throws MXException, RemoteException {
		final String methodName = "verifyOnListTab";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

		// Fails with "promotion_nothing_selected" before any verification when the results bean
		// reports no records for action.
		boolean hasRecordForAction = app.getResultsBean().hasRecordsForAction();
		PmCfgLogHelper.debugNote(CLASS, methodName, "at least one items selected = " + hasRecordForAction);
		if (!hasRecordForAction) {
			throw new MXApplicationException("pmcfg", "promotion_nothing_selected");
		}

		obtainListMessageKeys();

		// nothing was selected in the list
		if (!this.somethingSelected) {
			// The cached lists are cleared before throwing, so the next event verifies afresh.
			this.failureList = null;
			this.mboList = null;
			this.messageKeyList = null;
			this.repetitions = null;
			throw new MXApplicationException("pmcfg", "promotion_nothing_selected");
		}

		// The yes/no answer is looked up with the user info of the app's data set.
		UserInfo ui = app.getDataBean().getMboSet().getUserInfo();
		// Only the first failure's message is shown, even when several rows failed; failureNum
		// carries the total into the parameters.
		int firstFailureIndex = obtainFirstFailureKeyOrSuccessIndex();
		// by default assume no failures
		String key = PROMOTION_VERIFY;
		MboRemote mbo = null;

		if (firstFailureIndex == -1) {
			// no failures, but the same attribute may have been selected twice
			if (this.repetitions != null) {
				// Repetitions are reported only when every selected row passed. With no mbo,
				// getMessageBoxData returns the repeated pair as parameters.
				key = REPETITIONS;
			}
		} else {
			key = (String) this.messageKeyList.get(firstFailureIndex);
			// When no row failed, mbo stays null, which makes getMessageBoxData return the
			// repetitions pair or null.
			mbo = (MboRemote) this.mboList.get(firstFailureIndex);
		}

		// only one record selected and it cannot be promoted, so just show a message box...
		if (key != PROMOTION_VERIFY && this.mboList.size() == 1) {
			String[] params = getMessageBoxData(key, mbo);
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "pmcfg", key, params);
		} else {
			// normal behavior
			boolean performUpdate = raiseYesNoBox(ui, key, mbo, true);
			if (performUpdate) {
				performListTabUpdate();
			}
		}

		// Cleared so that the next promote event re-verifies the current selection.
		this.failureList = null;
		this.mboList = null;
		this.messageKeyList = null;
		this.repetitions = null;
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	private void verifyMainTab() throws MXException, RemoteException {
		// Checks only the record shown on the main tab, caching its key in messageKey so that the
		// call after a yes/no box skips verification. A success key asks for confirmation without
		// the "_multi" suffix and promotes on yes. Any other key shows an informational box with
		// that key and its parameters. Once answered, the shared state is reset.
		final String methodName = "verifyMainTab";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		MboRemote mbo = app.getAppBean().getMbo();

		if (messageKey == null) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "no verification on the record has been done, verifying now...");
			messageKey = obtainMessageKey(mbo);
		} else {
			PmCfgLogHelper.debugNote(CLASS, methodName, "verification already done this run, will not verify");
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "messageKey=" + messageKey);
		if (PROMOTION_VERIFY.equals(messageKey)) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "raising a yes/no box");
			// On the first pass this throws and messageKey stays set; the resets below run only
			// after the box has been answered.
			boolean performUpdate = raiseYesNoBox(mbo.getUserInfo(), messageKey, mbo, false);
			messageKey = null;
			failureFound = false;
			failureList = null;
			mboList = null;
			messageKeyList = null;

			if (performUpdate) {
				performMainTabUpdate(mbo);
			}
		} else {
			PmCfgLogHelper.debugNote(CLASS, methodName, "record is unpromoteable, raising an ok box");
			// single verify
			String[] params = getMessageBoxData(messageKey, mbo);
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "pmcfg", messageKey, params);

			messageKey = null;
			failureFound = false;
			failureList = null;
			mboList = null;
			messageKeyList = null;
		}
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * this method keeps track on whether or not a yes/no box was actually
	 * raised..
	 * 
	 * 
	 * @param ui
	 * @param key
	 * @param mbo
	 * @param multi
	 * @return boolean true if yes was clicked, false otherwise
	 * @throws MXException
	 * @throws RemoteException
	 */
	private boolean raiseYesNoBox(UserInfo ui, String key, MboRemote mbo, boolean multi) throws MXException, RemoteException {
		// Asks the framework for the user's answer to actualKey: YES gives true, and NO or any
		// other answer gives false. With no answer yet (-1), it throws
		// MXApplicationYesNoCancelException in group "PMCFG" to raise the box.
		final String methodName = "raiseYesNoBox";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		String actualKey = key;
		if (multi) {
			// List-tab boxes use a separate message, e.g. "promotion_verify" becomes
			// "promotion_verify_multi".
			actualKey = key + "_multi";
		}

		int userInput = MXApplicationYesNoCancelException.getUserInput(actualKey, MXServer.getMXServer(), ui);
		PmCfgLogHelper.debugNote(CLASS, methodName, "userInput=" + userInput);
		PmCfgLogHelper.debugNote(CLASS, methodName, "before the switch");
		PmCfgLogHelper.debugNote(CLASS, methodName, "actualKey=" + actualKey);

		boolean result = false;
		switch (userInput) {
		case MXApplicationYesNoCancelException.YES:
			PmCfgLogHelper.debugNote(CLASS, methodName, "yes case");
			result = true;
			break;

		case MXApplicationYesNoCancelException.NO:
			PmCfgLogHelper.debugNote(CLASS, methodName, "no case");
			result = false;
			break;

		case -1: {
			// no answer yet, so the box has to be raised
			PmCfgLogHelper.debugNote(CLASS, methodName, "no case, throwing MXApplicationYesNoCancelException");
			// Parameters are built from the unsuffixed key, because getMessageBoxData recognises
			// only the base keys.
			String[] params = getMessageBoxData(key, mbo);
			PmCfgLogHelper.debugNote(CLASS, methodName, "got the params");
			throw new MXApplicationYesNoCancelException(actualKey, "PMCFG", actualKey, params);
		}

		default:
			break;
		}

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return result;
	}

	/**
	 * this is the hook method which is called by the UI !
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void VERIFYPROMOTE() throws MXException, RemoteException {
		final String methodName = "VERIFYPROMOTE2";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		// The tab sets the scope: the list tab works on the selected rows of the results bean, and
		// the main tab on the single record of the app bean.
		if (this.app.onListTab()) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "inside the list tab");
			verifyOnListTab();
		} else {
			PmCfgLogHelper.debugNote(CLASS, methodName, "inside the main tab");
			verifyMainTab();
		}

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * helper method used by the UI code to build the parameter string for a
	 * specific message key
	 * 
	 * @param messageKey
	 * @param mbo
	 * @return the message parameters, or null if the key needs none
	 */
	private String[] getMessageBoxData(String messageKey, MboRemote mbo) throws MXException, RemoteException {
		// Without a record, only the repetitions key has parameters, the stored cinum/attribute
		// pair; every other key gets null. With a record, the key picks one of four layouts, each
		// ending with failureNum, and an unlisted key also yields null. The creation date is
		// rendered with Date.toString.
		final String methodName = "getMessageBoxParams()";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		String[] params = null;

		if (mbo == null) {
			if (REPETITIONS.equals(messageKey)) {
				PmCfgLogHelper.debugNote(CLASS, methodName, "EXIT_repetitions");
				PmCfgLogHelper.debugExit(CLASS, methodName, "");
				return this.repetitions;
			}

			PmCfgLogHelper.debugNote(CLASS, methodName, "EXIT_mult_verify");
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return null;
		}

		String cinum = mbo.getString("CINUM");
		PmCfgLogHelper.debugNote(CLASS, methodName, "cinum=" + cinum);
		String actciAttr = mbo.getString("ACTCIATTRIBUTE");
		PmCfgLogHelper.debugNote(CLASS, methodName, "actciAttr=" + actciAttr);
		String dateCreated = mbo.getDate("DATECREATED").toString();
		PmCfgLogHelper.debugNote(CLASS, methodName, "dateCreated=" + dateCreated);

		String bCinum = cinum;
		String bActciAttr = actciAttr;
		// Cinum and attribute are passed through bidi formatting, using the record's object name
		// and the user's language, only when bidi support is enabled.
		String langCode = mbo.getUserInfo().getLangCode();

		// apply bidi formatting
		if (BidiUtils.isBidiEnabled()) {
			bCinum = BidiUtils.buildAndPush(mbo.getName(), "CINUM", bCinum, langCode);
			bActciAttr = BidiUtils.buildAndPush(mbo.getName(), "ACTCIATTRIBUTE", bActciAttr, langCode);
		}

		// Layout {cinum, attribute, date, failureNum}, e.g. RESOLVED with two failed rows ends
		// with "2".
		if (UNKNOWN_ERROR.equals(messageKey) || RESOLVED.equals(messageKey) || NON_PROMOTEABLE.equals(messageKey) || PROTECTED_CI.equals(messageKey)) {
			params = new String[4];
			params[0] = bCinum;
			params[1] = bActciAttr;
			params[2] = dateCreated;
			params[3] = Integer.toString(this.failureNum);
		} else if (NO_ACT_CI.equals(messageKey) || NO_ACT_CI_ATTR.equals(messageKey) || NO_AUTH_CI.equals(messageKey) || NO_AUTH_CI_ATTR.equals(messageKey)) {
			params = new String[3];
			params[0] = bCinum;
			params[1] = dateCreated;
			params[2] = Integer.toString(this.failureNum);
		} else if (PROMOTION_VERIFY.equals(messageKey)) {
			params = new String[3];
			params[0] = bActciAttr;
			params[1] = bCinum;
			params[2] = Integer.toString(this.failureNum);
		} else if (ACTCI_ATTRI_DELETED.equals(messageKey) || AUTHCI_ATTRI_DELETED.equals(messageKey)) {
			params = new String[4];
			params[0] = bCinum;
			params[1] = dateCreated;
			params[2] = bActciAttr;
			params[3] = Integer.toString(this.failureNum);
		}

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return params;
	}

	/**
	 * returns the key of the message that will be displayed to the user. If the
	 * returned key is "promotion_verify", then all is ok.
	 * 
	 * @param ciResultMbo
	 * @return the message key
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String obtainMessageKey(MboRemote ciResultMbo) throws MXException, RemoteException {
		// Runs the checks in a fixed order and returns the key of the first one that fails. The
		// order is: null row, already resolved, no actual CI, blank actual attribute, no
		// authorized CI, empty authorized attribute, authorized attribute missing from the actual
		// CI's specs, actual attribute missing from the authorized CI's specs, equal values,
		// protected CI. An MXException from the last two checks yields UNKNOWN_ERROR, and passing
		// all of them gives PROMOTION_VERIFY.
		final String methodName = "obtainMessageKey(MboRemote)";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		String messageKey = null;

		if (ciResultMbo == null) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "error, current mbo is null!");
			messageKey = UNKNOWN_ERROR;
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return messageKey;
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "current mbo is not null");
		// Resolved rows are rejected here, so this bean's checks do not let them be promoted
		// again.
		boolean resolved = ciResultMbo.getBoolean("resolved");
		PmCfgLogHelper.debugNote(CLASS, methodName, "resolved=" + resolved);

		if (resolved) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "error, already resolved!");
			messageKey = RESOLVED;
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return messageKey;
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "not already resolved");
		// The ACTCI relationship yields the actual CI; without one there is no value source.
		MboRemote actualCiRemote = ciResultMbo.getMboSet("ACTCI").getMbo(0);
		if (actualCiRemote == null) {
			messageKey = NO_ACT_CI;
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return messageKey;
		}
		PmCfgLogHelper.debugNote(CLASS, methodName, "actualCiNum = " + actualCiRemote.getString("cinum"));
		// need to get the actual attribute
		String actualAttributeName = ciResultMbo.getString("ACTCIATTRIBUTE");
		PmCfgLogHelper.debugNote(CLASS, methodName, "actualAttributeName=" + actualAttributeName);

		// Blank means null or all whitespace; the authorized attribute check below rejects only an
		// empty string, not whitespace.
		if (actualAttributeName == null || actualAttributeName.trim().length() == 0) {
			messageKey = NO_ACT_CI_ATTR;
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return messageKey;
		}

		MboRemote authorizedCiRemote = ciResultMbo.getMboSet("CI").getMbo(0);
		if (authorizedCiRemote == null) {
			messageKey = NO_AUTH_CI;
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return messageKey;
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "authorizedCiNum = " + authorizedCiRemote.getString("cinum"));

		String authorizedAttributeName = ciResultMbo.getString("AUTHATTRIBUTE");
		PmCfgLogHelper.debugNote(CLASS, methodName, "authorizedAttributeName=" + authorizedAttributeName);
		if (authorizedAttributeName == null || authorizedAttributeName.length() == 0) {
			messageKey = NO_AUTH_CI_ATTR;
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return messageKey;
		}

		// we now know there are values for both so the REAL work can begin
		String actualValue = ciResultMbo.getString("ACTCIVALUE");
		PmCfgLogHelper.debugNote(CLASS, methodName, "actualValue=" + actualValue);
		String authorizedValue = ciResultMbo.getString("CIVALUE");
		PmCfgLogHelper.debugNote(CLASS, methodName, "authorizedValue=" + authorizedValue);

		// we have to check the existence of the attribute in the CI specs
		actualCiRemote = ciResultMbo.getMboSet("ACTCI").getMbo(0);
		// The names are checked crosswise: the authorized attribute name must appear among the
		// actual CI's ACTCISPECCLASS rows, and the actual attribute name among the authorized CI's
		// CISPECCLASS rows, both ignoring case.
		MboSetRemote specs = actualCiRemote.getMboSet("ACTCISPECCLASS");
		boolean found = false;
		MboRemote spec = null;

		// The scan continues after a match; found only records that at least one row matched.
		for (int i = 0; (spec = specs.getMbo(i)) != null; ++i) {
			if (authorizedAttributeName.equalsIgnoreCase(spec.getString("ASSETATTRID"))) {
				PmCfgLogHelper.debugNote(CLASS, methodName, "the actciattr DOES exist!");
				found = true;
			}
		}

		if (found == false) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "the actciattribute does NOT exist!");
			return ACTCI_ATTRI_DELETED;
		}

		// and now check whether the authorized record is deleted in the less
		// likely direction
		found = false;
		// The authorized CI is fetched again through the CI relationship that was checked above.
		MboRemote authorizedSpecOwner = ciResultMbo.getMboSet("CI").getMbo(0);
		specs = authorizedSpecOwner.getMboSet("CISPECCLASS");

		for (int i = 0; (spec = specs.getMbo(i)) != null; ++i) {
			if (actualAttributeName.equalsIgnoreCase(spec.getString("ASSETATTRID"))) {
				PmCfgLogHelper.debugNote(CLASS, methodName, "the authciattr DOES exist!");
				found = true;
			}
		}

		if (found == false) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "the authcispec does NOT exist!");
			return AUTHCI_ATTRI_DELETED;
		}

		try {
			boolean promoteable = isPromoteable(actualValue, authorizedValue);

			if (!promoteable) {
				messageKey = NON_PROMOTEABLE;
				PmCfgLogHelper.debugExit(CLASS, methodName, "");
				return messageKey;
			}

			// Equal values are rejected first, so the lifecycle query runs only for rows whose
			// value would change.
			boolean isProtected = isProtected(authorizedCiRemote);
			if (isProtected) {
				messageKey = PROTECTED_CI;
				PmCfgLogHelper.debugExit(CLASS, methodName, "");
				return messageKey;
			}
		} catch (MXException ex) {
			PmCfgLogHelper.logException(CLASS, methodName, ex);
			messageKey = UNKNOWN_ERROR;
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return messageKey;
		}

		messageKey = PROMOTION_VERIFY;
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return messageKey;
	}

	/**
	 * checks whether the CI is in a protected lifecycle state without an RFC
	 * 
	 * @param authorizedCi
	 * @return true if the CI is protected and has no RFC
	 */
	private boolean isProtected(MboRemote authorizedCi) throws MXException, RemoteException {
		// Translates the CI's status to its internal CISTATUS value and looks it up by STATE in a
		// PMCFGLCSTAT set opened with the system user. It returns true only when the first
		// matching row has IS_PROTECTED set and the CI's rfc is blank. A status without a
		// lifecycle row, an unprotected state, or a protected state with an RFC all give false.
		// The set is closed before each return.
		final String methodName = "isProtected";

		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		String status = authorizedCi.getString("status");
		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = server.getSystemUserInfo();
		MboSetRemote ciLifeCycleSet = null;
		PmCfgLogHelper.debugNote(CLASS, methodName, "getting lifecyle...");
		ciLifeCycleSet = server.getMboSet("PMCFGLCSTAT", userInfo);

		PmCfgLogHelper.debugNote(CLASS, methodName, "getting internal status value for:" + status + ".");
		// The lookup matches on the internal status value, not the value stored on the CI.
		String statusInternal = server.getMaximoDD().getTranslator().toInternalString("CISTATUS", status, authorizedCi);
		PmCfgLogHelper.debugNote(CLASS, methodName, "statusInternal=" + statusInternal);

		String whereClause = "status=:1";
		ciLifeCycleSet.reset();
		// escape quotes so the status value cannot alter the query
		String quotedStatus = statusInternal == null ? null : statusInternal.replace("'", "''");
		whereClause = "STATE = '" + quotedStatus + "'";
		PmCfgLogHelper.debugNote(CLASS, methodName, "whereClause = " + whereClause);
		ciLifeCycleSet.setWhere(whereClause);
		PmCfgLogHelper.debugNote(CLASS, methodName, "size=" + ciLifeCycleSet.getSize() + ", count=" + ciLifeCycleSet.count());

		// Zero rows mean the status has no lifecycle entry, and the CI is treated as unprotected.
		if (ciLifeCycleSet.count() == 0) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "unable to find CI lifecyle mbo for status=:" + statusInternal);
			ciLifeCycleSet.close();
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return false;
		}

		PmCfgLogHelper.debugNote(CLASS, methodName, "getting first lifecycle mbo");
		MboRemote currentLifeCycleRemote = ciLifeCycleSet.getMbo(0);

		if (currentLifeCycleRemote == null) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "error: lifecycle mbo was not found for status " + statusInternal + ", returning false");
			ciLifeCycleSet.close();
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return false;
		}

		// The set is closed right after the flag is read, before the RFC check.
		boolean protectedLC = currentLifeCycleRemote.getBoolean("IS_PROTECTED");
		ciLifeCycleSet.close();
		PmCfgLogHelper.debugNote(CLASS, methodName, "protectedLC=" + protectedLC);

		if (!protectedLC) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "CI is not protected");
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return false;
		}

		// we know it is protected so now we need to make sure there is an
		// associated RFC...
		String rfc = authorizedCi.getString("rfc");
		// A protected state blocks promotion only when no RFC is recorded; a whitespace-only rfc
		// counts as none.
		if (rfc == null || rfc.trim().length() == 0) {
			PmCfgLogHelper.debugNote(CLASS, methodName, "CI has no RFC and IS protected");
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
			return true;
		}

		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return false;
	}
}
