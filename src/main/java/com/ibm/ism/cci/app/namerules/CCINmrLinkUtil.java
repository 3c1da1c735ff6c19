/*
 * Links authorized CIs (rows of CI) to actual CIs (rows of ACTCI) by writing the actual CI's
 * ACTCINUM onto the authorized CI when a naming rule of the CI's classification matches, and
 * reports what happened. linkAuthorizedCIs drives the authorized-to-actual direction: it first
 * pairs records that share a DIS GUID, groups the rest by classstructureid, tries each CI against
 * every unlinked actual CI of the mapped classes rule by rule, and then builds a results email.
 * linkActualCIsForPromotion runs the same matching from one actual CI at a time toward unlinked
 * authorized CIs and returns the results keyed by actual CI number. A rule matches only when all
 * of its segments match: attribute segments compare spec values, and relation segments recursively
 * match related CIs to related actual CIs. The entry methods set the instance fields that every
 * other method reads, while the spec and relation caches keep their entries across runs on the
 * same instance.
 */
package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.app.actualci.CCIActCISetRemote;
import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.app.ci.CCICI;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.util.EmailHelper;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.actualci.ActCISpec;
import psdi.app.actualci.ActCISpecSetRemote;
import psdi.app.ci.CISpec;
import psdi.app.ci.CISpecSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;

/**
 * The run state lives in instance fields that the entry methods set. The background thread started
 * by linkAuthorizedCIs reads those same fields, so starting a second run on one instance replaces
 * them while the first run may still be using them.
 */
public class CCINmrLinkUtil implements CCICIConstants, Runnable {
	/**
	 * Passed to every PmCciLogHelper call as the source class of the log entry.
	 */
	private static final java.lang.Class CLASS = CCINmrLinkUtil.class;

	/**
	 * Cached in specMap when the CI or actual CI has no spec row for the attribute. Because the
	 * marker is not blank, isNull treats it as a cached value and the database is not queried
	 * again for that key.
	 */
	public static final String NO_SPEC = "<NO CISPEC>";
	/**
	 * Cached when a spec row exists but both its ALNVALUE and NUMVALUE are null, so
	 * nameRuleAttr.matches can tell this case apart from a missing row.
	 */
	public static final String NO_SPEC_VAL = "<NO SPEC VAL>";
	/**
	 * Bit tested in linkOptions through BitFlag. When it is set, matches are computed, counted and
	 * reported, but neither makeLink nor the save in linkCItoActCI runs, so no CI row changes.
	 */
	public static final long PREVIEW_MODE = 1;
	/**
	 * Relationship names that getNMRdata follows from an NMRCLASSMAPPING row. The first gives the
	 * authorized-side classification row and the second gives the actual-side one, both printed by
	 * the rules section of the email.
	 */
	public static final String REL_GET_CLASSSTRUCTURE_FOR_A_CLASSSTRUCTMAPID = "AUTHCLASS";
	public static final String REL_GET_CLASSSTRUCTURE_FOR_A_LINKCLASSSTRUCTMAPID = "ACTCLASS";
	public static final String FETCHLIMIT = "mxe.db.fetchResultStopLimit";

	protected int maxFetchValue = 0;

	/**
	 * Recipient list for the results email; writeEmail splits it on commas. When it is blank,
	 * checkMailSetup is not run and isEmailReady stays false.
	 */
	protected String toEmailAddr;
	protected boolean isAsync;
	protected long linkOptions;
	/**
	 * Authorized CIs of the current run. linkByDISGUID removes every entry it pairs by GUID, so
	 * the grouping step and the select count in the email see only the CIs that were left.
	 */
	protected Vector<CCICI> selected;
	protected ArrayList<CCIActCIRemote> selectedActCIs;
	/**
	 * Set at the start of each run. When it is non-null, the email subject uses the message
	 * variant that prints both the start date and the end date.
	 */
	protected Date startDate = null;
	protected boolean isPreview = false;
	/**
	 * True for linkAuthorizedCIs and false for linkActualCIsForPromotion. It changes how
	 * linkAuthorizedCIsIterator handles a cache that fails to build, whether it keeps every
	 * result, and whether a miss is logged in linkAuthorizedCI.
	 */
	protected boolean linkingFromAuthorizedToActual = true;

	/**
	 * Collects MXExceptions from cache constructors, which receive this list, and from per-class
	 * failures. sendLinkResultsEmail inserts summary messages at its front. Only linkAuthorizedCIs
	 * clears it.
	 */
	public List<MXException> excptionList = new ArrayList<MXException>();
	/**
	 * Map of the naming rule and naming rule segment info per
	 * classstructureid, positionally ordered.
	 */
	ConcurrentHashMap<String, CCILinkCICache> linkCacheMap = null;
	/**
	 * Actual-side naming rule caches per classstructureid, rebuilt by each call of
	 * linkActualCIsInternal.
	 */
	ConcurrentHashMap<String, CCILinkActCICache> linkActCICacheMap = null;
	/**
	 * Results of the current run. It is recreated by each internal run method and appended through
	 * the synchronized addResult and addResults.
	 */
	ArrayList<CCILinkResults> resultsList = null;
	/**
	 * Authorized CIs grouped by classstructureid, with the key "" for CIs without a
	 * classification. linkAuthorizedCIsIterator walks its keys, linkCItoActCI adds the class of
	 * every CI it links, and the email counts results per key. In the promotion path it is rebuilt
	 * from getCIsToTest.
	 */
	ConcurrentHashMap<String, ArrayList<CCICI>> selectedByCIType;
	ConcurrentHashMap<String, ArrayList<CCIActCIRemote>> selectedActCIsByCIType;
	/**
	 * Set to true only after checkMailSetup has passed for a non-blank address;
	 * sendLinkResultsEmail sends the email only when it is true and otherwise just logs the body.
	 */
	boolean isEmailReady = false;

	/**
	 * Cache of the spec values that have been read from the database. Rules
	 * can contain repeated attributes, so we can reduce the number of trips to
	 * the database this way. Key: "CI:_:" + cinum + ":_:" + attrid or
	 * "ACTCI:_:" + actcinum + ":_:" + attrid. Value: the spec value, or
	 * NO_SPEC / NO_SPEC_VAL if there is none.
	 */
	protected ConcurrentHashMap<String, String> specMap = new ConcurrentHashMap<String, String>();
	/**
	 * Related authorized CIs cached under direction, cinum, relation number and group mapping, so
	 * one relation query serves every candidate actual CI tested against the same CI. Neither
	 * entry method resets it.
	 */
	protected ConcurrentHashMap<String, ArrayList<CCICIRemote>> relatedCIMap = new ConcurrentHashMap<String, ArrayList<CCICIRemote>>();
	/**
	 * Related actual CIs cached under direction, actcinum, relation number, group mapping and the
	 * related CI's classstructureid. The class is part of the key because it selects which actual
	 * classifications the query is restricted to.
	 */
	protected ConcurrentHashMap<String, ArrayList<CCIActCIRemote>> relatedActCIMap = new ConcurrentHashMap<String, ArrayList<CCIActCIRemote>>();
	/**
	 * Cinums of CIs written in this run. attemptRelationAsSourceOrTarget reloads a cached related
	 * CI whose cinum is listed here, so that the ACTCINUM it compares is current.
	 */
	protected ArrayList<String> needsRefreshList = new ArrayList<String>();
	/**
	 * Taken from the first selected record; every MboSet and SqlFormat created during the run uses
	 * it.
	 */
	protected UserInfo currentUser = null;
	/**
	 * Errors from building a related-class cache in attemptRelationAsSourceOrTarget. They are
	 * written into the email even when no result is marked as an error.
	 */
	protected Vector<MXException> errorsEncountered = null;
	/**
	 * Looks up the localized texts of the "ccici" message group used throughout the email.
	 */
	protected Resolver resolver = Resolver.getResolver();
	/**
	 * Maps each matched actcinum to the cinums that matched it. The first entry is the CI that
	 * received the link, and any further entry marks a duplicate match that the email reports.
	 * Entries are added for GUID pairs, rule matches and recursive related matches, and the map is
	 * cleared at the end of sendLinkResultsEmail.
	 */
	protected ConcurrentHashMap<String, ArrayList<String>> successfullyLinkedActualCIs = null;

	/**
	 * Appends under the instance lock, so callers synchronized on the same instance do not
	 * interleave their changes to the ArrayList.
	 */
	protected synchronized void addResult(CCILinkResults result) {
		resultsList.add(result);
	}

	protected synchronized void addResults(ArrayList<CCILinkResults> results) {
		resultsList.addAll(results);
	}

	/**
	 * Stores the arguments in the fields, derives the preview flag from the PREVIEW_MODE bit and
	 * takes the user from the first CI, so selected must not be empty. It then checks the mail
	 * setup when an address is given, and either starts run() on a new thread or links in this
	 * thread.
	 */
	public void linkAuthorizedCIs(Vector<CCICI> selected, long linkOptions, String toEmailAddr, boolean isAsync)
			throws MXException, RemoteException {
		final String METHOD = "linkAuthorizedCIs";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		this.selected = selected;
		this.linkOptions = linkOptions;
		this.toEmailAddr = toEmailAddr;
		this.isAsync = isAsync;
		linkingFromAuthorizedToActual = true;
		startDate = new Date();
		errorsEncountered = new Vector<MXException>();
		excptionList.clear();
		BitFlag linkOpt = new BitFlag(linkOptions);
		isPreview = linkOpt.isFlagSet(PREVIEW_MODE);
		PmCciLogHelper.debugNote(CLASS, METHOD, "isPreview = " + isPreview);
		// A null user ends the call with no linking, no results and no email; only an error is
		// logged.
		currentUser = selected.get(0).getUserInfo();
		if (currentUser == null) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "a userinfo could not be set -- returning from method");
			return;
		}
		// checkMailSetup throws when the admin address or SMTP host is missing, so a bad mail
		// configuration aborts the call before any CI is linked.
		if (!isNull(toEmailAddr)) {
			checkMailSetup();
			isEmailReady = true;
		}
		// In async mode this method returns at once and the caller sees neither results nor
		// errors; run() does the work and emails a failure message if it throws.
		if (isAsync) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Kicking off background thread to link to actual CIs");
			new Thread(this).start();
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
			return;
		}
		// Only RuntimeException is caught here; MXException and RemoteException from the linking
		// reach the caller.
		try {
			linkAuthorizedCIsInternal();
		} catch (RuntimeException e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Groups CIs by classstructureid, sending blank or whitespace-only values to the key "". For
	 * example, CIs A and C in class C1 and B without a class give {"C1":[A,C], "":[B]}; the order
	 * within each list follows the input.
	 */
	private ConcurrentHashMap<String, ArrayList<CCICI>> separateSelectedIntoCITypes(Vector<CCICI> selected)
			throws MXException, RemoteException {
		final String METHOD = "separateSelectedIntoCITypes";
		ConcurrentHashMap<String, ArrayList<CCICI>> selectedByCIType = new ConcurrentHashMap<String, ArrayList<CCICI>>();
		for (CCICI ci : selected) {
			String classstructureid = (String) ci.getString("classstructureid");
			if (isNull(classstructureid)) {
				classstructureid = "";
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"some of the selected CIs do not have their classification set..,");
			}
			ArrayList<CCICI> ciTypeList = selectedByCIType.get(classstructureid);
			if (ciTypeList == null) {
				ciTypeList = new ArrayList<CCICI>();
				selectedByCIType.put(classstructureid, ciTypeList);
			}
			ciTypeList.add(ci);
		}
		return selectedByCIType;
	}

	/**
	 * The order of steps matters. GUID pairing runs first and removes its CIs from selected, so
	 * the grouping sees only the rest. The per-class key step then adds the classes of those GUID
	 * results, and the caches are rebuilt before the iterator runs. The email is built last from
	 * resultsList and successfullyLinkedActualCIs.
	 */
	private void linkAuthorizedCIsInternal() throws MXException, RemoteException {
		final String METHOD = "linkAuthorizedCIsInternal";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		/**
		 * This collection is to keep track of what Actual CIs have been
		 * successfully linked. If the actual cinum is already in here, then this
		 * should NOT attempt to link. Note that CCINUM does not need to be unique,
		 * but ACTCINUM does need to be unique.
		 */
		successfullyLinkedActualCIs = new ConcurrentHashMap<String, ArrayList<String>>();
		resultsList = new ArrayList<CCILinkResults>();
		linkByDISGUID();
		selectedByCIType = separateSelectedIntoCITypes(selected);
		// Adds an empty list for each class that appears only in the GUID results. For example, if
		// CI X in class C2 was paired by GUID and no other selected CI is in C2, the key C2 is
		// added, so the email counts X under C2 while the iterator finds nothing to test in that
		// class.
		for (CCILinkResults linkResult : resultsList) {
			String classif = linkResult.getCiClassStructureID();
			if (selectedByCIType.get(classif) == null) {
				selectedByCIType.put(classif, new ArrayList<CCICI>());
			}
		}
		linkCacheMap = new ConcurrentHashMap<String, CCILinkCICache>();
		validateCIsToBeLinked(selected);
		// A null actual CI tells the iterator to load the candidates of each class with
		// getActCIsToTest instead of testing a single given actual CI.
		linkAuthorizedCIsIterator((CCIActCIRemote) null);
		sendLinkResultsEmail(resultsList, toEmailAddr);
		// The collected exceptions are written to the error log only when that level is enabled;
		// this does not change the run.
		if (excptionList.size() > 0 && PmCciLogHelper.isErrorEnabled()) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "*****************Start Exception List ");
			for (MXException mxe : excptionList) {
				PmCciLogHelper.errorNote(CLASS, METHOD, mxe.getLocalizedMessage());
			}
			PmCciLogHelper.errorNote(CLASS, METHOD, "*****************End Exception List ");
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Pairs selected CIs with actual CIs that carry the same ccidisguid and are not yet referenced
	 * by any CI. GUIDs are quoted with inner quotes doubled and batched into IN lists of at most
	 * 200; for example, 450 GUIDs give three queries of 200, 200 and 50. The query user is the
	 * last selected CI's user. If no CI has a GUID, no query runs and nothing changes.
	 */
	protected void linkByDISGUID() throws RemoteException, MXException {
		UserInfo userInfo = null;
		List<String> guids = new ArrayList<String>();
		List<String> guidStrs = new ArrayList<String>();
		int cnt = 0;
		StringBuffer guidStr = null;
		for (int n = 0; n < selected.size(); n++) {
			String guid = (String) selected.get(n).getString("ccidisguid");
			userInfo = selected.get(n).getUserInfo();
			if (guid != null && guid.length() > 0) {
				guids.add(guid);
				if (guidStr == null) {
					guidStr = new StringBuffer("(");
				} else {
					guidStr.append(", ");
				}
				// quotes inside the guid are doubled so the SQL literal stays intact
				guidStr.append("'").append(guid.replace("'", "''")).append("'");
				// When a batch reaches 200 entries, it is closed and a new one starts with the
				// next GUID.
				if (++cnt >= 200) {
					guidStr.append(")");
					guidStrs.add(guidStr.toString());
					cnt = 0;
					guidStr = null;
				}
			}
		}
		// Closes the last, partly filled batch; with no GUIDs at all guidStr is still null and
		// nothing is added.
		if (guidStr != null) {
			guidStr.append(")");
			guidStrs.add(guidStr.toString());
		}
		Map<String, String[]> actCIsMap = new HashMap<String, String[]>();
		for (int n = 0; n < guidStrs.size(); n++) {
			MboSetRemote actCIs = MXServer.getMXServer().getMboSet("actci", userInfo);
			actCIs.setWhere("ccidisguid in " + guidStrs.get(n)
					+ " and not exists (select actcinum from ci where actcinum=actci.actcinum)");
			actCIs.setFlag(39L, true);
			MboRemote actCI;
			// Reads rows until getMbo returns null. If two actual CIs share a GUID, the row read
			// later replaces the earlier one in the map.
			for (int m = 0; (actCI = actCIs.getMbo(m)) != null; m++) {
				String guid = (String) actCI.getString("ccidisguid");
				String actcinum = (String) actCI.getString("actcinum");
				String classstructureid = (String) actCI.getString("classstructureid");
				String[] entry = { actcinum, classstructureid };
				actCIsMap.put(guid, entry);
			}
			actCIs.close();
		}
		// Walks backwards, so that remove(n) only shifts entries that have already been visited.
		for (int n = selected.size() - 1; n >= 0; n--) {
			MboRemote ci = selected.get(n);
			String guid = (String) ci.getString("ccidisguid");
			if (guid != null && guid.length() > 0) {
				String[] entry = actCIsMap.get(guid);
				if (entry != null) {
					String actCINum = entry[0];
					String actCIClass = entry[1];
					// In preview mode no row is written, but the CI is still removed from selected
					// and reported as linked.
					if (!isPreview) {
						makeLink(ci, actCINum);
					}
					selected.remove(n);
					CCILinkResults result = new CCILinkResults();
					result.setCiNum(ci.getString("cinum"));
					result.setCiClassStructureID((String) ci.getString("classstructureid"));
					result.setActciNum(actCINum);
					result.setActciClassStructureID(actCIClass);
					result.setLinked(true);
					// Records the shared DIS_GUID rule, so the email's linked-CI line has a rule
					// group and rule number to print.
					result.setNmInfo(getDISGUIDNamingRule());

					addResult(result);
					ArrayList<String> actMatched = new ArrayList<String>();
					actMatched.add(ci.getString("cinum"));
					// Registering the actual CI here means that a later naming-rule match on it in
					// the same run is treated as a duplicate in linkCItoActCI.
					successfullyLinkedActualCIs.put(actCINum, actMatched);
				}
			}
		}
	}

	/**
	 * Reloads the CI by cinum in a fresh set as currentUser, turns off its DIS processing, and
	 * sets ACTCINUM without validation or actions before saving. Unlike the naming-rule path, it
	 * does not go through setLinkToActualCI.
	 */
	protected void makeLink(MboRemote ci, String actcinum) throws MXException, RemoteException {
		CCICISetRemote ciSet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI", currentUser);
		SqlFormat sqlf = new SqlFormat(currentUser, "cinum=:1");
		sqlf.setObject(1, "CI", "CINUM", ci.getString("CINUM"));
		ciSet.setWhere(sqlf.format());
		ciSet.reset();
		MboRemote ci2 = ciSet.getMbo(0);
		((CCICI) ci2).getDISInfo().setDoNothing(true);
		ci2.setValue("ACTCINUM", actcinum, MboConstants.NOVALIDATION_AND_NOACTION);
		ciSet.save();
		ciSet.close();
		if (PmCciLogHelper.isInfoEnabled()) {
			PmCciLogHelper.infoNote(CLASS, "makeLink", "Just Linked CI: " + ci.getString("CINUM") + " to ACTCI: "
					+ actcinum);
		}
	}

	protected NameRuleInfo disguidRule = null;

	/**
	 * Builds the DIS_GUID rule once on first use and returns that same object for every GUID
	 * result of this instance.
	 */
	protected NameRuleInfo getDISGUIDNamingRule() {
		if (disguidRule == null) {
			disguidRule = new NameRuleInfo();
			disguidRule.nameRuleGroupNum = "DIS_GUID";
			disguidRule.nameRuleNum = "DIS_GUID";
		}
		return disguidRule;
	}

	/**
	 * Walks the classes of selectedByCIType, builds each class's rule cache on demand, and tries
	 * every CI of the class through linkAuthorizedCI. With a null actci, all results are kept.
	 * With a given actci (promotion), only that actual CI is tested, and the first CI that links
	 * it is removed from its class list and ends the whole walk.
	 */
	private void linkAuthorizedCIsIterator(CCIActCIRemote actci) throws MXException, RemoteException {
		final String METHOD = "linkAuthorizedCIsIterator";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		Set<String> keySet = ((AbstractMap) selectedByCIType).keySet();
		Iterator<String> iterator = keySet.iterator();
		String classstructureid = "";
		String actcinum = null;
		boolean keepGoing = true;
		while (keepGoing && iterator.hasNext()) {
			try {
				classstructureid = iterator.next();
				ArrayList<CCICI> ciTypeList = selectedByCIType.get(classstructureid);
				CCILinkCICache linkCache = linkCacheMap.get(classstructureid);
				// When the cache cannot be built, an error result without a cinum is recorded for
				// the class and its CIs are skipped. In the promotion direction an empty cache is
				// stored, so later calls for the same class find a cache instead of trying to
				// build it again.
				if (linkCache == null) {
					try {
						linkCache = new CCILinkCICache(classstructureid, excptionList); // throws
						// MXException
						linkCacheMap.put(classstructureid, linkCache);
					} catch (Exception e) {
						CCILinkResults result = new CCILinkResults();
						result.setError(true);
						result.setException(e);
						result.setCiClassStructureID(classstructureid);
						addResult(result);
						PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
						PmCciLogHelper.warnNote(CLASS, METHOD, "Skipping all CIs with classstructureid = "
								+ classstructureid);
						if (!linkingFromAuthorizedToActual) {
							linkCacheMap.put(classstructureid, new CCILinkCICache());
						}
						continue;
					}
				}
				// The cache is used only when cacheCanBeUsed is true; otherwise the class is
				// skipped, and the reason is logged only at debug level.
				if (linkCache != null && linkCache.cacheCanBeUsed == true) {
					ArrayList<CCIActCIRemote> actCIsToTest = new ArrayList<CCIActCIRemote>();
					if (actci == null) {
						// All CIs of this class share this candidate list, and linkAuthorizedCI
						// removes each actual CI it links, so later CIs of the class do not test
						// it again.
						actCIsToTest = getActCIsToTest(linkCache);
					} else {
						actcinum = (String) actci.getString("ACTCINUM");
						actCIsToTest.add(actci);
					}
					Iterator ciIter = ciTypeList.iterator();
					while (ciIter.hasNext()) {
						CCICIRemote ci = (CCICI) ciIter.next();
						String cinum = (String) ci.getString("CINUM");
						if (debug) {
							PmCciLogHelper.debugNote(CLASS, METHOD, "Attempting to find a match for CINUM=" + cinum
									+ " Classstructureid=" + classstructureid);
						}
						ArrayList<CCILinkResults> currResults = linkAuthorizedCI(ci, linkOptions, linkCache,
								actCIsToTest);
						{
							if (linkingFromAuthorizedToActual) {
								addResults(currResults);
							} else {
								/**
								 * Any currResults items should have all linked to the
								 * same actual CI, so we only need to check the first
								 * element in the array list.
								 */
								if (!currResults.isEmpty() && currResults.get(0).isLinked()) {
									if (PmCciLogHelper.isInfoEnabled()) {
										PmCciLogHelper.infoNote(CLASS, METHOD, "Actual CI " + actcinum
												+ " successfully linked to CI " + cinum);
									}
									addResults(currResults);
									// The break follows the removal at once, so ciIter is never
									// advanced after the list has changed, which would throw
									// ConcurrentModificationException. Removing the CI keeps the
									// next actual CI of the promotion run from linking to it.
									ciTypeList.remove(ci);
									keepGoing = false;
									break;
								}
							}
						}
					}
				} else {
					if (linkCache != null && linkCache.constructorException != null) {
						if (debug) {
							PmCciLogHelper.debugNote(CLASS, METHOD, "linkCache is not valid for classification "
									+ classstructureid + " because of exception "
									+ (linkCache.constructorException.getMessage()));
						}
					} else {
						if (debug) {
							PmCciLogHelper.debugNote(CLASS, METHOD, "linkCache is not valid for classification "
									+ classstructureid);
						}
					}
				}
			} catch (MXException e) {
				CCILinkResults result = new CCILinkResults();
				result.setError(true);
				result.setException(e);
				result.setCiClassStructureID(classstructureid);
				addResult(result);
				excptionList.add(e);
				PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
				PmCciLogHelper.logException(CLASS, METHOD, e);
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Returns a local list; the caller decides whether to add it to the resultsList field. A CI
	 * that already has an ACTCINUM gets a single alreadySet result. Otherwise candidates are tried
	 * in order, linked or error outcomes are kept, and the first link stops the loop, so the list
	 * may be empty when nothing matched and no error occurred.
	 */
	protected ArrayList<CCILinkResults> linkAuthorizedCI(CCICIRemote ciMbo, long linkOptions, CCILinkCICache linkCache,
			ArrayList<CCIActCIRemote> actCIsToTest) throws MXException, RemoteException {
		final String METHOD = "linkAuthorizedCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		String cinum = (String) ciMbo.getString("CINUM");
		PmCciLogHelper.debugNote(CLASS, METHOD, "ciMbo's cinum=" + cinum);
		ArrayList<CCILinkResults> resultsList = new ArrayList<CCILinkResults>();
		if (!ciMbo.isNull("ACTCINUM")) {// this
			// authorized
			// asset is already linked
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "CI " + cinum + " is already linked to "
						+ ciMbo.getString("ACTCINUM"));
			}
			CCILinkResults result = new CCILinkResults();
			result.setAlreadySet();
			resultsList.add(result);
			return resultsList;
		}

		CCILinkResults results = new CCILinkResults();
		for (CCIActCIRemote actCI : actCIsToTest) {
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Going to attempt matching CI=" + cinum + " to ACTCINUM="
						+ actCI.getString("ACTCINUM"));
			}
			results = linkCItoActCI(ciMbo, actCI, linkCache);
			if (results.isLinked() || results.isError()) {
				resultsList.add(results);
			}
			if (results.isLinked()) {
				// Removes the actual CI from the class's shared candidate list; the break right
				// after keeps the enhanced-for iterator from being advanced over the changed list.
				actCIsToTest.remove(actCI);
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, (String) (actCI.getString("ACTCINUM")) + " matched cinum="
							+ cinum + " - we're done, BREAK!");
				}
				break;
			}
		}
		if (linkingFromAuthorizedToActual && !results.isLinked()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Did not find a match for cinum=" + cinum);
		}
		if (debug) {
			PmCciLogHelper.debugExit(CLASS, METHOD, "Returning " + resultsList.size() + " results.");
		}
		return resultsList;
	}

	/**
	 * Collects, for each classstructureid the cache says this class links to, the actual CIs of
	 * that class whose actcinum appears on no CI. For example, mapped classes [A1, A2] give the
	 * unlinked actual CIs of A1 followed by those of A2.
	 */
	protected ArrayList<CCIActCIRemote> getActCIsToTest(CCILinkCICache linkCache) throws MXException, RemoteException {
		final String METHOD = "getActCIsToTest";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		ArrayList<CCIActCIRemote> actCIsToTest = new ArrayList<CCIActCIRemote>();
		ArrayList<String> linkClassStructureIds = (ArrayList<String>) linkCache.getClassStructuresToLink(); // throws
		// MXException
		for (String linkClassStructID : linkClassStructureIds) {
			CCIActCISetRemote actCISet = (CCIActCISetRemote) MXServer.getMXServer().getMboSet("ACTCI", currentUser);
			SqlFormat sqlf = new SqlFormat(currentUser,
					"classstructureid=:1 and not exists (select actcinum from ci where actcinum=actci.actcinum)");
			sqlf.setObject(1, "ACTCI", "CLASSSTRUCTUREID", linkClassStructID);
			actCISet.setWhere(sqlf.format());
			actCISet.reset();
			actCISet.setFlag(39L, true);
			CCIActCIRemote actCI = null;
			for (int w = 0; (actCI = (CCIActCIRemote) actCISet.getMbo(w)) != null; w++) {
				actCIsToTest.add(actCI);
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "actcinum of the potential actci is:="
							+ actCI.getString("actcinum"));
				}
			}
			actCISet.close();
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return actCIsToTest;
	}

	/**
	 * Seeds the visited map with level "0" holding the starting cinum, so that any recursion that
	 * comes back to this CI is detected as circular.
	 */
	protected CCILinkResults linkCItoActCI(CCICIRemote ciMbo, CCIActCIRemote actciMbo, CCILinkCICache linkCache)
			throws MXException, RemoteException {
		HashMap<String, ArrayList<String>> visitedCINumsMap = new HashMap<String, ArrayList<String>>();
		ArrayList<String> visitedCINumList = new ArrayList<String>();
		visitedCINumList.add(ciMbo.getString("CINUM"));
		visitedCINumsMap.put("0", visitedCINumList);
		return linkCItoActCI(ciMbo, actciMbo, linkCache, visitedCINumsMap, false, 0);
	}

	/**
	 * Tries the class's naming rules in order and stops at the first one that links. On a link it
	 * checks whether the actual CI is already taken, and if not and not in preview, writes the
	 * link. In recursion, reaching a cinum that is already on the list of any lower level returns
	 * a linkcircularrelatedcis error. For example, with A at level 0 relating to B at level 1, and
	 * B relating back to A, A is found at level 0 when reached at level 2.
	 */
	protected CCILinkResults linkCItoActCI(CCICIRemote ciMbo, CCIActCIRemote actciMbo, CCILinkCICache linkCache,
			HashMap<String, ArrayList<String>> visitedCINumsMap, boolean isRecursion, int level) throws MXException,
			RemoteException {
		final String METHOD = "linkCItoActCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "isRecursion=" + isRecursion + "level=" + level);
		boolean debug = PmCciLogHelper.isDebugEnabled();
		CCILinkResults result = new CCILinkResults();
		String cinum = (String) ciMbo.getString("CINUM");
		String actcinum = (String) actciMbo.getString("ACTCINUM");
		if (isRecursion) {
			boolean alreadyVisited = false;
			for (int i = 0; i < level; i++) {
				if (visitedCINumsMap.get(String.valueOf(i)).contains(cinum)) {
					alreadyVisited = true;
					break;
				}
			}
			if (alreadyVisited) {
				PmCciLogHelper.errorNote(CLASS, METHOD, cinum + " already exists in visted CI nums list");
				Object[] params = new Object[] { cinum };
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush("CI", "CCINUM", (String) params[0], currentUser.getLangCode());
				}
				result.setException(new MXApplicationException("ccici", "linkcircularrelatedcis",
						params));
				result.setError(true);
				result.setCiClassStructureID(ciMbo.getString("CLASSSTRUCTUREID"));
				PmCciLogHelper.errorNote(CLASS, METHOD, "linkcircularrelatedcis hit");
				PmCciLogHelper.debugExit(CLASS, METHOD, "returning the result; circularrelatedcis");
				return result;
			} else {
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "adding " + cinum + " to the vistedCINums list");
				}
				// Records this cinum at its own level. attemptRelationAsSourceOrTarget removes it
				// again after the call returns, so the lists describe only the current path.
				ArrayList<String> visitedCINumList = visitedCINumsMap.get(String.valueOf(level));
				if (visitedCINumList == null) {
					visitedCINumList = new ArrayList<String>();
				}
				visitedCINumList.add(cinum);
				visitedCINumsMap.put(String.valueOf(level), visitedCINumList);
			}
		}
		// The order of this list decides which rule wins when several would match, because the
		// loop stops at the first link.
		List<NameRuleInfo> nameRules = linkCache.getNameRules(); // throws
		// MXException
		for (NameRuleInfo nrInfo : nameRules) {
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Using NameRule Priority=" + nrInfo.getPriority() + " for CINUM="
						+ cinum + " to ACTCINUM=" + actciMbo.getString("ACTCINUM"));
			}
			result = attemptNameRule(ciMbo, actciMbo, nrInfo, result, linkCache, visitedCINumsMap, level);
			String actciclass = null;
			String authclass = null;
			boolean canLink = true;
			// Recursive calls take this path too, so a related CI that matches its related actual
			// CI is registered and, outside preview, linked in the same way as the CI being
			// processed.
			if (result.isLinked()) {
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "naming rules succeeded and says cinum " + cinum
							+ " should be linked to actcinum=" + actcinum);
				}
				actciclass = (String) actciMbo.getString("CLASSSTRUCTUREID");
				authclass = (String) ciMbo.getString("CLASSSTRUCTUREID");
				result.setActciNum(actcinum);
				result.setActciClassStructureID(actciclass);
				result.setCiNum(cinum);
				result.setCiClassStructureID(authclass);
				result.setNmInfo(nrInfo);

				// make sure the selectedByCIType map has the right class in it
				if (selectedByCIType.containsKey(authclass) == false) {
					selectedByCIType.put(authclass, new ArrayList<CCICI>());
				}
				// Makes sure that the actual ci is being linked to only one
				// authorized asset
				if (successfullyLinkedActualCIs.containsKey(actcinum)) {
					// this conditional occurs if actcinum is a key - meaning
					// actcinum is linked already
					if (debug) {
						PmCciLogHelper.debugNote(CLASS, METHOD, actcinum + "has already been linked - duplicate detected");
					}
					canLink = false;

					ArrayList<String> actMatched = successfullyLinkedActualCIs.get(actcinum);
					if (actMatched != null && !actMatched.contains(cinum)) {

						actMatched.add(cinum);

						result.setError(true);
						String firstMatched = actMatched.get(0);
						if (!cinum.equals(firstMatched)) {// this authorized
							// is
							// linked to an
							// actual already
							// linked to
							// another authorized!
							Object[] params = new Object[] { cinum, actcinum, firstMatched };
							if (BidiUtils.isBidiEnabled()) {
								params[0] = BidiUtils.buildAndPush("CI", "CINUM", (String) params[0],
										currentUser.getLangCode());
								params[1] = BidiUtils.buildAndPush("CI", "ACTCINUM", (String) params[1],
										currentUser.getLangCode());
								params[2] = BidiUtils.buildAndPush("CI", "CINUM", (String) params[2],
										currentUser.getLangCode());
							}
							String msgKey = isPreview ? "linkToActualCanNotLinkPrev" : "linkToActualCanNotLink";
							result.setException(new MXApplicationException("ccici", msgKey, params));
							PmCciLogHelper.errorNote(CLASS, METHOD, "Actual CI " + actcinum + " matches " + cinum
									+ ", but has already matched another CI");
						} else { // this authorized has a naming rule as a
							// duplicate that matches first
							PmCciLogHelper.errorNote(CLASS, METHOD, "CI " + cinum
									+ " same match more than once");
							result.setNoMatch(true);
						}
					} else {
						result.setNoMatch(true);
						PmCciLogHelper.errorNote(CLASS, METHOD, "CI " + cinum
								+ " matched the same actci more than once...");
					}
					// The dupLink flag is set in both duplicate cases;
					// attemptRelationAsSourceOrTarget also accepts a dupLink result as a related
					// match.
					result.setDupLink(true);
				} else {
					if (debug) {
						PmCciLogHelper.debugNote(CLASS, METHOD, actcinum
								+ " has not already been linked - adding to actMatched list");
					}
					// this conditional occurs if actcinum is not a key, meaning
					// actcinum is not linked already
					ArrayList<String> actMatched = new ArrayList<String>();
					actMatched.add(cinum);
					successfullyLinkedActualCIs.put(actcinum, actMatched);
				}

				// The actual CI was registered in successfullyLinkedActualCIs before this save, so
				// it stays counted as matched even if the save throws. Only MXApplicationException
				// is turned into an error result here; any other exception leaves the method.
				try {
					/** now we have to actually make the link here */
					if (!isPreview && canLink) {
						CCICISetRemote ciSet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI", currentUser);
						SqlFormat sqlf = new SqlFormat(currentUser, "cinum=:1");
						sqlf.setObject(1, "CI", "CINUM", ciMbo.getString("CINUM"));
						ciSet.setWhere(sqlf.format());
						ciSet.reset();
						// 0L is passed through to setLinkToActualCI unchanged. The CI's DIS
						// processing is turned off before the save, and the finally block closes
						// the set whether or not the save succeeds.
						try {
							((CCICIRemote) ciSet.getMbo(0)).setLinkToActualCI(actcinum, 0L);
							((CCICI) ciSet.getMbo(0)).getDISInfo().setDoNothing(true);
							ciSet.save();
						} finally {
							ciSet.close();
						}
						/**
						 * the cached copy of this CI is now stale, so it gets
						 * reloaded when it is used again as a related CI.
						 */
						needsRefreshList.add(ciMbo.getString("CINUM"));
						if (PmCciLogHelper.isInfoEnabled()) {
							PmCciLogHelper.infoNote(CLASS, METHOD, "AUTOLINK: Just Linked CI: "
									+ ciMbo.getString("CINUM") + " to ACTCI: " + actcinum);
						}
					}
				} catch (MXApplicationException mxe) {
					PmCciLogHelper.errorNote(CLASS, METHOD, mxe.getLocalizedMessage());
					PmCciLogHelper.logException(CLASS, METHOD, mxe);
					result.setException(mxe);
					result.setError(true);
					result.setCiClassStructureID(ciMbo.getString("CLASSSTRUCTUREID"));
				}
				// Stops after the first rule that reports a link, including a duplicate match;
				// rules that did not link let the loop go on.
				break;
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return result;
	}

	/**
	 * A rule matches only when every segment matches, and the check stops at the first segment
	 * that does not. For example, with segments [serial attribute, hosting relation], a serial
	 * mismatch means the relation is never queried. A rule with no segments throws noNmrAttrs,
	 * which the iterator turns into a per-class error.
	 */
	protected CCILinkResults attemptNameRule(CCICIRemote ciMbo, CCIActCIRemote actciMbo, NameRuleInfo nrInfo,
			CCILinkResults result, CCILinkCICache linkCache, HashMap<String, ArrayList<String>> visitedCINumsMap,
			int level) throws MXException, RemoteException {
		final String METHOD = "attemptNameRule";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		// Resets the result to no match for each rule. It becomes linked only if every segment
		// matched.
		result.setNoMatch(true);
		List<NameRuleAttrInfo> nameRuleAttrList = nrInfo.getNameRuleAttrList();

		if (debug) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "nameRuleAttrList size=" + nameRuleAttrList.size());
		}
		if (nameRuleAttrList.isEmpty()) {
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"there are no NMRATTR rows for this classstructureID, so throw an exception");
			}
			Object[] attrParams = new Object[] { nrInfo.getNameRuleNum(), linkCache.getClassstructureid() };
			if (BidiUtils.isBidiEnabled()) {
				attrParams[0] = BidiUtils.buildAndPush("NMR", "NMRNUM", (String) attrParams[0],
						currentUser.getLangCode());
				attrParams[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSSTRUCTUREID",
						(String) attrParams[1], currentUser.getLangCode());
			}
			throw new MXApplicationException("ccici", "noNmrAttrs", attrParams);
		}
		boolean doesRuleMatch = false;
		for (NameRuleAttrInfo nameRuleAttr : nameRuleAttrList) {
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "nameRuleAttr CI Attribute=" + nameRuleAttr.getAttrId()
						+ " and isAttribute=" + nameRuleAttr.isAttr());
			}
			boolean doesSegmentMatch = false;
			if (nameRuleAttr.isAttr()) {
				doesSegmentMatch = attemptAttributeMatch(ciMbo, actciMbo, nameRuleAttr, result);
			} else {
				doesSegmentMatch = attemptRelationMatch(ciMbo, actciMbo, nameRuleAttr, result, linkCache,
						visitedCINumsMap, level);
			}
			if (!doesSegmentMatch) {
				doesRuleMatch = false;
				break;
			} else {
				doesRuleMatch = true;
			}
		}
		if (doesRuleMatch) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Setting the result as linked.");
			result.setLinked(true);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, Boolean.toString(doesRuleMatch));
		return result;
	}

	/**
	 * Compares one attribute between the CI and the actual CI. Each value is read from specMap, or
	 * on a miss from the spec table, preferring ALNVALUE over NUMVALUE and falling back to
	 * NO_SPEC_VAL or NO_SPEC. For example, a CI ALNVALUE "abc" against an actual CI with no row
	 * calls matches("abc", NO_SPEC). Lookup failures are stored on the result and count as no
	 * match, without setting the error flag.
	 */
	protected boolean attemptAttributeMatch(CCICIRemote ciMbo, CCIActCIRemote actciMbo, NameRuleAttrInfo nameRuleAttr,
			CCILinkResults result) throws MXException, RemoteException {
		final String METHOD = "attemptAttributeMatch";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		boolean isMatch = false;
		String actciNum = (String) actciMbo.getString("ACTCINUM");
		String ciNum = (String) ciMbo.getString("CINUM");
		String attrID = nameRuleAttr.getAttrId();
		// the classstructureid should be the same for these two
		String ciHashKey = "CI:_:" + ciNum + ":_:" + attrID;
		String actciHashKey = "ACTCI:_:" + actciNum + ":_:" + attrID;
		// try the retrieve the ci attrspec and linkattrspec values from the
		// cache
		String attrValue = specMap.get(ciHashKey);
		String linkAttrValue = specMap.get(actciHashKey);
		SqlFormat sqlf = null;
		try {
			// if the linked attr value was not in the cache, go look for it
			if (isNull(linkAttrValue)) {
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "going to db for actcispec " + actciNum + ":_:" + attrID);
				}
				ActCISpecSetRemote actCISpecSet = (ActCISpecSetRemote) MXServer.getMXServer().getMboSet("ACTCISPEC",
						currentUser);
				sqlf = new SqlFormat(currentUser, "assetattrid=:1 and actcinum=:2");
				sqlf.setObject(1, "ACTCISPEC", "ASSETATTRID", attrID);
				sqlf.setObject(2, "ACTCISPEC", "ACTCINUM", (String) actciMbo.getString("ACTCINUM"));
				actCISpecSet.setWhere(sqlf.format());
				actCISpecSet.reset();
				actCISpecSet.setFlag(39L, true);
				if (!actCISpecSet.isEmpty()) {
					ActCISpec actCISpec = (ActCISpec) actCISpecSet.getMbo(0);
					if (!actCISpec.isNull("ALNVALUE")) {
						linkAttrValue = (String) actCISpec.getString("ALNVALUE");
					} else if (!actCISpec.isNull("NUMVALUE")) {
						linkAttrValue = (String) actCISpec.getString("NUMVALUE");
					} else {
						linkAttrValue = NO_SPEC_VAL;
					}
				} else {
					/* the actual CI has no spec row for this attribute */
					linkAttrValue = NO_SPEC;
				}
				// A value that is blank after trimming fails isNull and is not cached, so that key
				// is read from the database again on the next attempt.
				if (!isNull(linkAttrValue)) {
					specMap.put(actciHashKey, linkAttrValue);
					if (debug) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "adding to specMap: " + actciHashKey + " = "
								+ linkAttrValue);
					}
				}
				actCISpecSet.close();
			}
			// if the attr value was not in the cache, go look for it
			if (isNull(attrValue)) {
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "going to db for cispec " + ciNum + ":_:" + attrID);
				}
				CISpecSetRemote ciSpecSet = (CISpecSetRemote) MXServer.getMXServer().getMboSet("CISPEC", currentUser);
				sqlf = new SqlFormat(currentUser, "assetattrid=:1 and cinum=:2");
				sqlf.setObject(1, "CISPEC", "ASSETATTRID", attrID);
				sqlf.setObject(2, "CISPEC", "CINUM", ciNum);
				ciSpecSet.setWhere(sqlf.format());
				ciSpecSet.reset();
				ciSpecSet.setFlag(39L, true);
				if (!ciSpecSet.isEmpty()) {
					CISpec ciSpec = (CISpec) ciSpecSet.getMbo(0);
					if (!ciSpec.isNull("ALNVALUE")) {
						attrValue = (String) ciSpec.getString("ALNVALUE");
					} else if (!ciSpec.isNull("NUMVALUE")) {
						attrValue = (String) ciSpec.getString("NUMVALUE");
					} else {
						attrValue = NO_SPEC_VAL;
					}
				} else {
					attrValue = NO_SPEC;
				}
				ciSpecSet.close();
				if (!isNull(attrValue)) {
					specMap.put(ciHashKey, attrValue);
					if (debug) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "adding to specMap: " + ciHashKey + "=" + attrValue);
					}
				}
			}
			// The comparison itself, including how the NO_SPEC and NO_SPEC_VAL markers are
			// treated, is up to NameRuleAttrInfo.matches.
			isMatch = nameRuleAttr.matches(attrValue, linkAttrValue);
		} catch (MXException e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
			PmCciLogHelper.warnNote(CLASS, METHOD, "CCINMRATTR FAILED to execute for NMRNUM="
					+ nameRuleAttr.getNmrNum() + " attrID=" + attrID + " AttrID=" + attrID);
			result.setException(e);
		} catch (RemoteException e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
			PmCciLogHelper.warnNote(CLASS, METHOD, "CCINMRATTR FAILED to execute for NMRNUM="
					+ nameRuleAttr.getNmrNum() + " attrID=" + attrID + " AttrID=" + attrID);
			result.setException(e);
		}
		if (debug) {
			PmCciLogHelper.debugExit(CLASS, METHOD, Boolean.toString(isMatch));
		}
		return isMatch;
	}

	/**
	 * Resolves the segment's group mapping into the allowed authorized classes and, for each of
	 * them, the actual classes mapped to it. It then tries the CI as the source of the relation,
	 * and if that fails, as the target. A missing group list, or a null entry in it, sets an
	 * incompletelinkclassstructmap error on the result and returns false.
	 */
	protected boolean attemptRelationMatch(CCICIRemote ciMbo, CCIActCIRemote actciMbo,
			NameRuleAttrInfo nameRuleAttr, CCILinkResults result, CCILinkCICache linkCache,
			HashMap<String, ArrayList<String>> visitedCINumsMap, int level) throws MXException, RemoteException {
		final String METHOD = "attemptRelationMatch";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		boolean isMatch = false;
		// Find the classstructureids(collected during the creation of
		// Nameruleinfo object) mapped to this group num (from the
		// NmrAttrSpecInfo object)
		ArrayList<String> groupMapList = linkCache.getGroupMappingList(nameRuleAttr.getRelationGroupMapping());
		// Actual classes mapped to the above Group number
		ConcurrentHashMap<String, ArrayList<String>> classMappingMap = linkCache.getClassMappingMap();
		if (groupMapList == null) {
			Object[] params = new Object[] { linkCache.getClassificationid(), linkCache.getClassstructureid() };
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID", (String) params[0],
						currentUser.getLangCode());
				params[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSSTRUCTUREID", (String) params[1],
						currentUser.getLangCode());
			}
			result.setException(new MXApplicationException("ccici",
					"incompletelinkclassstructmap", params));
			result.setError(true);
			result.setCiClassStructureID(ciMbo.getString("CLASSSTRUCTUREID"));
			PmCciLogHelper.errorNote(CLASS, METHOD, "incompletelinkclassstructmap hit");
			PmCciLogHelper.debugExit(CLASS, METHOD, "returning isMatch=false");
			return false;
		}
		SqlFormat sqf = new SqlFormat(currentUser, ":1");
		StringBuffer authClasses = null;
		// authorized classification -> formatted list of the actual
		// classifications mapped to it
		HashMap<String, String> actClassesMap = new HashMap<String, String>();
		for (int i = 0; i < groupMapList.size(); i++) {
			String classStructMap = groupMapList.get(i);
			if (classStructMap != null) {
				sqf.setObject(1, "NMRCLASSMAPPING", "CLASSSTRUCTMAPID", classStructMap);
				if (authClasses == null) {
					authClasses = new StringBuffer(sqf.format());
				} else {
					authClasses.append(",");
					authClasses.append(sqf.format());
				}
				String actClassesString = null;
				ArrayList<String> mappedActClasses = classMappingMap.get(classStructMap);
				// An authorized class with no mapped actual classes is stored with a null value. A
				// related CI of that class then gets an empty related-actual list, so it can never
				// match.
				if (mappedActClasses != null && !mappedActClasses.isEmpty()) {
					StringBuffer actClasses = null;
					for (int j = 0; j < mappedActClasses.size(); j++) {
						sqf.setObject(1, "NMRCLASSMAPPING", "CLASSSTRUCTMAPID", mappedActClasses.get(j));
						if (actClasses == null) {
							actClasses = new StringBuffer(sqf.format());
						} else {
							actClasses.append(",");
							actClasses.append(sqf.format());
						}
					}
					actClassesString = actClasses.toString();
				}
				actClassesMap.put(classStructMap, actClassesString);
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD,
							"Actual classifications that map to authorized class:= " + classStructMap + " are: "
									+ actClassesString);
				}
			} else {
				Object[] params = new Object[] { linkCache.getClassificationid(), linkCache.getClassstructureid() };
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID", (String) params[0],
							currentUser.getLangCode());
					params[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSSTRUCTUREID", (String) params[1],
							currentUser.getLangCode());
				}
				result.setException(new MXApplicationException("ccici",
						"incompletelinkclassstructmap", params));
				result.setError(true);
				result.setCiClassStructureID(ciMbo.getString("CLASSSTRUCTUREID"));
				PmCciLogHelper.errorNote(CLASS, METHOD, "incompletelinkclassstructmap found");
				PmCciLogHelper.debugExit(CLASS, METHOD, "returning isMatch=false");
				return false;
			}
		}
		String authClassStructureIds = authClasses != null ? authClasses.toString() : "";
		if (debug) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "authorized classStructureIds from groupnum = "
					+ authClassStructureIds);
		}
		// Attempt as source first
		isMatch = attemptRelationAsSourceOrTarget(true, ciMbo, actciMbo, nameRuleAttr, result, linkCache,
				authClassStructureIds, actClassesMap, visitedCINumsMap, level);
		if (!isMatch) {
			isMatch = attemptRelationAsSourceOrTarget(false, ciMbo, actciMbo, nameRuleAttr, result, linkCache,
					authClassStructureIds, actClassesMap, visitedCINumsMap, level);
		}
		if (debug) {
			PmCciLogHelper.debugExit(CLASS, METHOD, "isMatch = " + isMatch);
		}
		return isMatch;
	}

	/**
	 * Finds the CIs related to ciMbo through the relation, limited to the allowed classes, and the
	 * actual CIs related to actciMbo in the same direction, limited to the actual classes mapped
	 * to each related CI's class. A pair counts as a match if the related CI already links to that
	 * related actual CI, or if it matches it through a recursive linkCItoActCI one level deeper.
	 * For example, with CI S1 related to T1 and actual AS1 related to AT1 and AT2, where
	 * T1.ACTCINUM is AT2, AT1 is tried recursively first and AT2 then matches directly.
	 */
	private boolean attemptRelationAsSourceOrTarget(boolean isSource, CCICIRemote ciMbo,
			CCIActCIRemote actciMbo, NameRuleAttrInfo nameRuleAttr, CCILinkResults result, CCILinkCICache linkCache,
			String authClassStructureIds, HashMap<String, String> actCIClassMap,
			HashMap<String, ArrayList<String>> visitedCINumsMap, int level) throws MXException, RemoteException {
		final String METHOD = "attemptRelationAsSourceOrTarget";
		boolean debug = PmCciLogHelper.isDebugEnabled();
		if (debug) {
			PmCciLogHelper.debugEntry(CLASS, METHOD, "isSource = " + isSource);
		}
		boolean isMatch = false;
		String srcOrTarget = isSource ? "SOURCE" : "TARGET";
		String ciMboCinum = ciMbo.getString("cinum");
		String relatedCIHashKey = srcOrTarget + ":_:" + ciMboCinum + ":_:" + nameRuleAttr.getRelationNum()
				+ ":_:" + nameRuleAttr.getRelationGroupMapping();
		// the classstructureid should be the same for these two
		ArrayList<CCICIRemote> relatedCIList = relatedCIMap.get(relatedCIHashKey);
		if (debug) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "relatedCIHashKey=" + relatedCIHashKey);
		}
		SqlFormat sqlf = null;
		// Cache miss: the related CIs are queried once per key and stored even when the list is
		// empty, so an empty answer is not queried again.
		if (relatedCIList == null) {
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "relatedCIList is null, go to db to get related cis");
			}
			relatedCIList = new ArrayList<CCICIRemote>();
			CCICISetRemote relatedCISet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI", currentUser);
			if (isSource) {
				sqlf = new SqlFormat(currentUser,
						"cinum in (select targetci from cirelation where sourceci=:1 and relationnum=:2 and targetci in(select cinum from ci where classstructureid in ("
								+ authClassStructureIds + ")))");
				sqlf.setObject(1, "CIRELATION", "SOURCECI", ciMboCinum);
			} else {
				sqlf = new SqlFormat(currentUser,
						"cinum in (select sourceci from cirelation where targetci=:1 and relationnum=:2 and sourceci in(select cinum from ci where classstructureid in ("
								+ authClassStructureIds + ")))");
				sqlf.setObject(1, "CIRELATION", "TARGETCI", ciMboCinum);
			}
			sqlf.setObject(2, "CIRELATION", "RELATIONNUM", nameRuleAttr.getRelationNum());
			String where = sqlf.format();
			relatedCISet.setWhere(where);
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "looking for related CIs where: " + where);
			}
			relatedCISet.reset();
			CCICIRemote relatedCI = null;
			for (int i = 0; (relatedCI = (CCICIRemote) relatedCISet.getMbo(i)) != null; i++) {
				relatedCIList.add(relatedCI);
			}
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Number of related CIs found: " + relatedCIList.size());
			}
			relatedCIMap.put(relatedCIHashKey, relatedCIList);
			relatedCISet.close();
		}
		for (int i = 0; i < relatedCIList.size(); i++) {
			CCICIRemote relatedCI = relatedCIList.get(i);
			if (debug) {
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"found related CI: " + relatedCI.getString("CINUM"));
			}
			String relatedCIcinum = (String) relatedCI.getString("CINUM");
			// A related CI that was written during this run is reloaded, and the new object
			// replaces it in the cached list, so its ACTCINUM reflects the new link.
			if (needsRefreshList.contains(relatedCIcinum)) {
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD,
							"refreshing CI " + (String) relatedCI.getString("CINUM"));
				}
				CCICISetRemote refreshCISet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI", currentUser);
				sqlf = new SqlFormat(currentUser, "cinum=:1");
				sqlf.setObject(1, "CI", "CINUM", relatedCIcinum);
				refreshCISet.setWhere(sqlf.format());
				refreshCISet.reset();
				if (!refreshCISet.isEmpty()) {
					relatedCI = (CCICIRemote) refreshCISet.getMbo(0);
					relatedCIList.set(i, relatedCI);
					needsRefreshList.remove(relatedCIcinum);
				}
			}
			String relatedCIActCINum = (String) relatedCI.getString("ACTCINUM");
			String relatedClassStructureID = (String) relatedCI.getString("classstructureid");
			// the classstructureid should be the same for these two
			String relatedActCIHashKey = srcOrTarget + ":_:" + actciMbo.getString("actcinum") + ":_:"
					+ nameRuleAttr.getRelationNum() + ":_:" + nameRuleAttr.getRelationGroupMapping() + ":_:"
					+ relatedClassStructureID;
			PmCciLogHelper.debugNote(CLASS, METHOD,
					"let's start looking for an actci to match to, relatedActCIHashKey=" + relatedActCIHashKey);
			ArrayList<CCIActCIRemote> relatedActCIList = relatedActCIMap.get(relatedActCIHashKey);
			if (relatedActCIList == null) {
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"relatedActCIList is null, going to database to get related actual cis");
				// The related CI's class chooses which actual classes qualify. When it has none,
				// the query is skipped and an empty list is cached for the key.
				String actClassStructureIds = actCIClassMap.get(relatedClassStructureID);
				relatedActCIList = new ArrayList<CCIActCIRemote>();
				if (!isNull(actClassStructureIds)) {
					CCIActCISetRemote relatedActCISet = (CCIActCISetRemote) MXServer.getMXServer().getMboSet(
							"ACTCI", currentUser);
					if (isSource) {
						sqlf = new SqlFormat(currentUser,
								"actcinum in (select targetci from actcirelation where sourceci=:1 and relationnum=:2 "
										+ "and targetci in (select actcinum from actci where classstructureid in ("
										+ actClassStructureIds + " )))");
						sqlf.setObject(1, "ACTCIRELATION", "SOURCECI", actciMbo.getString("actcinum"));
						sqlf.setObject(2, "ACTCIRELATION", "RELATIONNUM", nameRuleAttr.getRelationNum());
					} else {
						sqlf = new SqlFormat(currentUser,
								"actcinum in (select sourceci from actcirelation where targetci=:1 and relationnum=:2 "
										+ "and sourceci in(select actcinum from actci where classstructureid in ("
										+ actClassStructureIds + " )))");
						sqlf.setObject(1, "ACTCIRELATION", "TARGETCI", actciMbo.getString("actcinum"));
						sqlf.setObject(2, "ACTCIRELATION", "RELATIONNUM", nameRuleAttr.getRelationNum());
					}
					String where = sqlf.format();
					relatedActCISet.setWhere(where);
					if (debug) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "looking for related ActCIs where: " + where);
					}
					relatedActCISet.reset();
					relatedActCISet.setFlag(39L, true);
					CCIActCIRemote relatedActCI = null;
					for (int r = 0; (relatedActCI = (CCIActCIRemote) relatedActCISet.getMbo(r)) != null; r++) {
						relatedActCIList.add(relatedActCI);
					}
					relatedActCISet.close();
				}
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "Number of related ActCIs found: "
							+ relatedActCIList.size());
				}
				relatedActCIMap.put(relatedActCIHashKey, relatedActCIList);
			}
			for (int w = 0; w < relatedActCIList.size(); w++) {// try to match a
				// related relationCI
				// to a related
				// relationactci
				CCIActCIRemote relatedActCI = relatedActCIList.get(w);
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD,
							"found a related actci " + relatedActCI.getString("actcinum"));
				}
				// The related CI's class needs its own rule cache for the recursive match; it is
				// built once and shared through linkCacheMap. If building it throws an
				// MXException, the error goes to errorsEncountered and this whole attempt returns
				// no match.
				CCILinkCICache linkRelatedCache = linkCacheMap.get(relatedClassStructureID);
				if (linkRelatedCache == null) {
					try {
						linkRelatedCache = new CCILinkCICache(relatedClassStructureID, excptionList); // throws
						// MXException
						linkCacheMap.put(relatedClassStructureID, linkRelatedCache);
						if (linkRelatedCache.constructorException != null) {
						}
					} catch (Exception e) {
						PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
						PmCciLogHelper.logException(CLASS, METHOD, e);
						if (e instanceof MXException) {
							errorsEncountered.add((MXException) e);
							return false;
						}
					}
				}
				String relatedActCIActCinum = (String) relatedActCI.getString("ACTCINUM");
				// A link that already exists between these two records satisfies the segment
				// without running any rules.
				if (!isNull(relatedCIActCINum) && relatedCIActCINum.equals(relatedActCIActCinum)) {
					isMatch = true;
					if (debug) {
						PmCciLogHelper.debugExit(CLASS, METHOD, "actcinum=actcinum, found a match... actcinum="
								+ relatedCIActCINum + " isMatch = true");
					}
					return isMatch;
				}
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "about to call linkCItoActCI with actual "
							+ relatedActCI.getString("actcinum") + " and ci " + relatedCI.getString("cinum")
							+ "  level=" + (level + 1));
				}
				// Assigning result here changes only this method's local reference; the caller's
				// result object is untouched, so the recursive outcome reaches resultsList only
				// through the addResult calls below.
				result = linkCItoActCI(relatedCI, relatedActCI, linkRelatedCache, visitedCINumsMap, true, level + 1); // throws
				// MXException,
				// RemoteException
				ArrayList<String> visitedAtNextLevel = visitedCINumsMap.get(String.valueOf(level + 1));
				if (visitedAtNextLevel != null) {
					visitedAtNextLevel.remove(relatedCIcinum);
				}
				// A plain miss is dropped and the next related actual CI is tried. Errors and
				// already-linked outcomes from the deeper level are still added to the results so
				// that they reach the email.
				if (!result.isLinked() && !result.isDupLink()) {
					if (result.isError() || result.isAlreadySet()) {
						addResult(result);
					}
					continue;
				} else {
					PmCciLogHelper.debugNote(CLASS, METHOD, "the related actci and ci matched, we're good");
					addResult(result);
					isMatch = true;
					if (debug) {
						PmCciLogHelper.debugExit(CLASS, METHOD, "isMatch = " + isMatch);
					}
					return isMatch;
				}
			}
		}
		if (debug) {
			PmCciLogHelper.debugExit(CLASS, METHOD, "isMatch = " + isMatch);
		}
		return isMatch;
	}

	/**
	 * Builds the results text in this order: subject, count of remaining selected CIs, number of
	 * matched actual CIs, per-class counts, one line per linked result, errors, other collected
	 * exceptions, duplicate matches, and the naming rule listing. It logs the text and sends it
	 * only when isEmailReady. As side effects it fills excptionList with the summary messages and
	 * the errors, and it empties successfullyLinkedActualCIs.
	 */
	public void sendLinkResultsEmail(ArrayList<CCILinkResults> results, String toEmailAddr) throws MXException,
			RemoteException {
		final String METHOD = "sendLinkResultsEmail";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		StringBuffer emailBody = new StringBuffer(100 * results.size());
		String emailSubject = null;
		boolean isErrors = false;
		String msgKey = null;
		String msgGroup = "ccici";
		Date endDate = new Date();
		Object[] parms = null;
		int plus = 0;
		// Counts distinct matched actual CIs, including GUID pairs, preview matches and CIs
		// matched during recursion.
		int successCount = successfullyLinkedActualCIs.size();
		if (startDate != null) {
			msgKey = "linkToActualEmailSubjectWithDate";
			if (isPreview) {
				msgKey = "linkToActualPreviewEmailSubjectWithDate";
			}
			parms = new Object[] { startDate, endDate };
		} else {
			msgKey = "linkToActualEmailSubject";
			if (isPreview) {
				msgKey = "linkToActualPreviewEmailSubject";
			}
			parms = new Object[] { endDate };
		}
		emailSubject = resolver.getMessage(msgGroup, msgKey).getMessage(parms);
		emailBody.append(emailSubject);
		emailBody.append("\n");
		parms = new Object[] { "" + selected.size() };
		emailBody.append(resolver.getMessage(msgGroup, "linkToActualSelectCount").getMessage(parms));
		emailBody.append("\n");
		emailBody.append("----------------------------------------------------------------------------------------------------\n\n");
		// Append total number successfully linked to emailbody
		Object[] summaryParms = new Object[] { "" + successCount };
		msgKey = isPreview ? "linkToActualEmailSummaryPrev" : "linkToActualEmailSummary";
		emailBody.append(resolver.getMessage(msgGroup, msgKey).getMessage(summaryParms));
		emailBody.append("\n");
		// The total goes to index 0 of excptionList, and the per-class summaries follow at indexes
		// 1 to plus, so callers reading the list see the summary first.
		excptionList.add(0, new MXApplicationException(msgGroup, msgKey, summaryParms));
		// Go by each classstructureid processed and get a total count
		// successfully linked
		int numClassesProcessed = selectedByCIType.size();
		String[] allProcessedClasses = new String[numClassesProcessed];
		int[] countMatchedPerClass = new int[numClassesProcessed];
		int[] countErrorsPerClass = new int[numClassesProcessed];
		int setup = 0;
		for (Iterator<String> byTypes = ((AbstractMap) selectedByCIType).keySet().iterator(); byTypes.hasNext();) {
			allProcessedClasses[setup] = byTypes.next();
			countMatchedPerClass[setup] = 0;
			countErrorsPerClass[setup] = 0;
			setup++;
		}
		// Each result counts once, toward the class whose key equals its classstructureid. An
		// error takes precedence over a link, so for example one plain link and one
		// duplicate-flagged link in C1 give matched 1 and errors 1. Results with a null or unknown
		// class are not counted.
		for (CCILinkResults linkResult : results) {
			String classif = linkResult.getCiClassStructureID();
			boolean done = false;
			for (int cc = 0; !done && cc < numClassesProcessed; cc++) {
				if (classif == null || !classif.equals(allProcessedClasses[cc])) {
					;
				} else {
					done = true;
					if (linkResult.isError()) {
						countErrorsPerClass[cc]++;
						isErrors = true;
					} else if (linkResult.isLinked()) {
						countMatchedPerClass[cc]++;
					}
				}
			}
		}
		// matchedPerClass has the ccinum counts per class for which the matches
		// were found. allProcessedClasses has the associated classes data,
		// error counts per class are in errorCountPerClass
		// summary detail should be something like
		// Class [BOMgr] has [8] CI(s) with a Match3 naming rule.
		MboSetRemote classstructSet = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", currentUser);
		for (int sumDet = 0; sumDet < numClassesProcessed; sumDet++) {
			String classid = allProcessedClasses[sumDet];
			SqlFormat sqlfC = new SqlFormat(currentUser, "classstructureid=:1");
			sqlfC.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classid);
			classstructSet.setWhere(sqlfC.format());
			classstructSet.reset();
			classstructSet.setFlag(39L, true);
			if (!classstructSet.isEmpty()) {
				classid = (String) classstructSet.getMbo(0).getString("CLASSIFICATIONID");
			}
			summaryParms = new Object[] { classid, countMatchedPerClass[sumDet], countErrorsPerClass[sumDet] };
			if (BidiUtils.isBidiEnabled()) {
				summaryParms[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID",
						(String) summaryParms[0], currentUser.getLangCode());
			}
			msgKey = isPreview ? "linkToActualEmailSummaryDetailPrev" : "linkToActualEmailSummaryDetail";
			emailBody.append(resolver.getMessage(msgGroup, msgKey).getMessage(summaryParms));
			emailBody.append("\n");
			// Inserting at 1 + plus keeps the class summaries in key order right after the total;
			// for example, three classes fill indexes 0 to 3 and leave plus at 3.
			excptionList.add(1 + plus, new MXApplicationException(msgGroup, msgKey, summaryParms));
			plus++;
		}
		classstructSet.close();
		emailBody.append("----------------------------------------------------------------------------------------------------\n\n");
		if (isPreview) {
			emailBody.append(resolver.getMessage(msgGroup, "linkToActualPreviewDetails").getMessage());
		} else {
			emailBody.append(resolver.getMessage(msgGroup, "linkToActualDetails").getMessage());
		}
		emailBody.append("\n----------------------------------------------------------------------------------------------------\n");
		for (CCILinkResults linkResult : results) {
			// Each linked result needs a NameRuleInfo here, which linkCItoActCI and linkByDISGUID
			// set on every result they mark as linked.
			if (linkResult.isLinked()) { // get the info
				msgKey = "linkToActualLinkedCI";
				if (isPreview) {
					msgKey = "linkToActualPreviewLinkedCI";
				}
				parms = new Object[] { linkResult.getCiNum(), linkResult.getActciNum(),
						linkResult.getNmInfo().getNmrGroupNum(), linkResult.getNmInfo().getNameRuleNum() };
				if (BidiUtils.isBidiEnabled()) {
					parms[0] = BidiUtils.buildAndPush("CI", "CINUM", (String) parms[0], currentUser.getLangCode());
					parms[1] = BidiUtils.buildAndPush("ACTCI", "ACTCINUM", (String) parms[1],
							currentUser.getLangCode());
					parms[2] = BidiUtils.buildAndPush("NMR", "NMRGROUPNUM", (String) parms[2],
							currentUser.getLangCode());
					parms[3] = BidiUtils.buildAndPush("NMR", "NMRNUM", (String) parms[3], currentUser.getLangCode());
				}
				emailBody.append(resolver.getMessage(msgGroup, msgKey).getMessage(parms));
				emailBody.append("\n");
				emailBody.append("----------------------------------------------------------------------------------------------------\n");
			}
			if (linkResult.isError()) {
				isErrors = true;
			}
		}
		// the summary entries at indexes 0 to plus are not errors
		int errorCount = errorsEncountered.size() + excptionList.size() - (1 + plus);
		if (errorCount > 0) {
			isErrors = true;
		}
		/**
		 * key: classification error message, value: list of detail messages
		 */
		Map<String, List<String>> alreadyProcessedClassificationMsgMap = new HashMap<String, List<String>>();
		List<MXException> alreadyProcessedExcList = new ArrayList<MXException>();
		if (isErrors) { // show the errors linked info
			emailBody.append("\n\n----------------------------------------------------------------------------------------------------\n\n");
			emailBody.append(resolver.getMessage(msgGroup, "linkToActualErrors").getMessage());
			emailBody.append("\n");
			emailBody.append("----------------------------------------------------------------------------------------------------\n");
			// An error result with a cinum gets its own detail block. One without a cinum, such as
			// a cache failure, a circular relation or an incomplete class mapping, is grouped
			// under a classification message, and each distinct exception message is listed once
			// per group.
			for (CCILinkResults linkResult : results) {
				boolean isClassificationError = false;
				if (linkResult.isError()) {
					String lrCinum = linkResult.getCiNum();
					msgKey = "linkToActualErrorDetail";
					if (isPreview) {
						msgKey = "linkToActualPreviewErrorDetail";
					}
					if (!isNull(lrCinum)) {
						parms = new Object[] { linkResult.getCiNum() };
					} else {
						isClassificationError = true;
						msgKey = "linkToActualClassStructError";
						String classstructureid = linkResult.getCiClassStructureID();
						CCILinkCICache cache = linkCacheMap.get(classstructureid);
						// no cache is kept for a classification whose cache could not be built
						String classificationid = cache != null ? cache.classificationid : null;
						parms = new Object[] { classificationid, classstructureid };
					}
					if (!isClassificationError) {
						emailBody.append(resolver.getMessage(msgGroup, msgKey).getMessage(parms));
						emailBody.append("\n  ");
						emailBody.append(linkResult.getException().getMessage() + "\n");
						emailBody.append("----------------------------------------------------------------------------------------------------\n");
						Exception anException = linkResult.getException();
						if (anException != null && (anException instanceof MXException)) {
							alreadyProcessedExcList.add((MXException) linkResult.getException());
						}
					} else {
						List<String> classificationMessageList = null;
						String keyMessage = resolver.getMessage(msgGroup, msgKey).getMessage(parms);
						if (alreadyProcessedClassificationMsgMap.containsKey(keyMessage)) {
							classificationMessageList = alreadyProcessedClassificationMsgMap.get(keyMessage);
						} else {
							classificationMessageList = new ArrayList<String>();
							alreadyProcessedClassificationMsgMap.put(keyMessage, classificationMessageList);
						}
						String classificationMessage = linkResult.getException().getMessage();
						if (!classificationMessageList.contains(classificationMessage)) {
							classificationMessageList.add(classificationMessage);
							Exception anException = linkResult.getException();
							if (anException != null && (anException instanceof MXException)) {
								alreadyProcessedExcList.add((MXException) anException);
							}
						}
					}
				}
			}

			Iterator<Map.Entry<String, List<String>>> anIterator = alreadyProcessedClassificationMsgMap.entrySet()
					.iterator();
			while (anIterator.hasNext()) {
				Map.Entry<String, List<String>> anEntry = anIterator.next();
				String keyMessage = anEntry.getKey();
				List<String> messageList = anEntry.getValue();
				emailBody.append(keyMessage);
				emailBody.append("\n  ");
				Iterator<String> listIterator = messageList.iterator();
				while (listIterator.hasNext()) {
					String classificationMessage = listIterator.next();
					emailBody.append(classificationMessage + "\n");
				}
				emailBody.append("----------------------------------------------------------------------------------------------------\n");
			}

			// Appending the exceptions shown above to excptionList lets the loop over later
			// entries recognise them through alreadyProcessedExcList and not print them a second
			// time.
			Iterator<MXException> excIterator = alreadyProcessedExcList.iterator();
			while (excIterator.hasNext()) {
				excptionList.add(excIterator.next());
			}
		}
		// always include any errors encountered outside the loop of linking
		// CIs, e.g. problems in the CCILinkCICache constructor
		for (int ec = 0; ec < errorsEncountered.size(); ec++) {
			try {
				PmCciLogHelper.debugNote(CLASS, METHOD, "including error encountered ");
				MXException anEx = errorsEncountered.elementAt(ec);
				emailBody.append(anEx.getMessage());
				emailBody.append("\n");
				if (!excptionList.contains(anEx)) {
					// don't want to add an error that's been added to the list
					// of errors within the results loop.
					excptionList.add(anEx);
				}
			} catch (Exception notMXE) {
				// just print it out
				emailBody.append(((Exception) errorsEncountered.elementAt(ec)).getMessage() + "\n");
			}
		}
		// entries 0 to plus of the exception list hold the summary messages
		// added above; only the later entries are appended here
		for (int ecx = 1 + plus; ecx < excptionList.size(); ecx++) {
			MXException it = excptionList.get(ecx);
			String aMessage = it.getMessage();
			if (!alreadyProcessedExcList.contains(it) && !errorsEncountered.contains(it)) {
				emailBody.append(aMessage);
				emailBody.append("\n");
			}
		}
		// Reports every actual CI that more than one CI matched. For example, X→[A,B] gives the
		// parameters X, "2" and "A,B".
		for (Iterator<String> it = ((AbstractMap) successfullyLinkedActualCIs).keySet().iterator(); it.hasNext();) {
			String matchedActcinum = it.next();
			ArrayList<String> matchedToCIs = successfullyLinkedActualCIs.get(matchedActcinum);
			if (matchedToCIs.size() > 1) {
				Object[] kkk = new Object[] { matchedActcinum, "" + matchedToCIs.size(),
						asCommaSeparatedString(bidiEnableCinums(matchedToCIs)) };
				if (BidiUtils.isBidiEnabled()) {
					kkk[0] = BidiUtils.buildAndPush("ACTCI", "ACTCINUM", (String) kkk[0], currentUser.getLangCode());
				}
				String dupLinkMsg = resolver.getMessage(msgGroup, "linkToActualDuplicateMatch").getMessage(kkk);
				emailBody.append("\n");
				emailBody.append(dupLinkMsg);
				excptionList.add(new MXApplicationException(msgGroup, "linkToActualDuplicateMatch", kkk));
				errorCount++;
			}
		}
		emailBody
				.append("\n----------------------------------------------------------------------------------------------------\n\n\n\n");
		// Emptied here, after it has supplied the success count and the duplicate report.
		successfullyLinkedActualCIs.clear();
		// append the naming rule data at the very end of the email
		emailBody.append(getNMRdata());
		if (PmCciLogHelper.isInfoEnabled()) {
			PmCciLogHelper
					.infoNote(
							CLASS,
							METHOD,
							"\n\n\n\n----------------------------------------------------------------------------------------------------\n----------------------------------------------------------------------------------------------------\n\n"
									+ emailBody.toString());
		}
		String attachRules = null;
		String attachName = null;
		if (!isNull(attachRules)) {
			attachName = "viewNamingRules.txt";
			if (PmCciLogHelper.isInfoEnabled()) {
				PmCciLogHelper.infoNote(CLASS, METHOD, ("\n\n\n" + attachRules + "\n\n"));
			}
		}
		// Without a ready mail setup, the assembled body has only been written to the info log.
		if (isEmailReady) {
			if (PmCciLogHelper.isDebugEnabled()) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Sending email to " + toEmailAddr);
			}
			writeEmail(toEmailAddr, emailSubject, emailBody.toString(), null, null);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Hook for subclasses to update CIs that were linked. Does nothing here.
	 * 
	 * @param results
	 *            A collection of (CCILinkResults)objects
	 */
	public void updateLinkedCIs(ArrayList<CCILinkResults> results) throws MXException, RemoteException {
		return;
	}

	/**
	 * This method does nothing. Override it to check whether there are business
	 * rules that prevent a CI from linking. It gets called before linking from
	 * Authorized CIs to Actual CIs, in both Preview and Actual mode.
	 * 
	 * @param selectedCIs
	 *            A vector containint all CIs that are to be linked for the
	 *            current processing session.
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void validateCIsToBeLinked(Vector<CCICI> selectedCIs) throws MXException, RemoteException {
		return;
	}

	/**
	 * Body of the background thread started by linkAuthorizedCIs, which has already set the
	 * fields. Any exception from linking is logged, and its message is emailed to toEmailAddr
	 * through EmailHelper.
	 */
	public void run() {
		final String METHOD = "run";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		try {
			linkAuthorizedCIsInternal();
		} catch (Exception e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
			EmailHelper.writeEmail(toEmailAddr, e.getMessage()); // tell the
			// recipient that
			// linking failed
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Checks the admin sender address first and the SMTP host second, and throws the matching
	 * ccici message for the first one that is blank.
	 */
	public void checkMailSetup() throws MXException, RemoteException {
		final String METHOD = "checkMailSetup";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.adminEmail");
		if (isNull(prop)) { // log and fail if admin e-mail is missing from
			// properties
			throw new MXApplicationException("ccici", "LinkAdminEmailNotSet");
		}
		prop = configData.getProperty("mail.smtp.host");
		if (isNull(prop)) { // log and fail if no mail settings detected
			throw new MXApplicationException("ccici", "LinkMailServerMissing");
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Treats null, empty and whitespace-only strings alike; for example, "  " gives true and " a "
	 * gives false.
	 */
	public static boolean isNull(String x) {
		if (x == null || "".equals(x.trim())) {
			return true;
		}
		return false;
	}

	private static String defaultSubject = null;

	/**
	 * Resolved on the first call and kept in a static field shared by all instances.
	 */
	public static String getDefaultSubject() throws MXException, RemoteException {
		if (defaultSubject == null) { // only initialized once
			defaultSubject = Resolver.getResolver().getMessage("jspmessages", "actioncomplete").getMessage();
		}
		return defaultSubject;
	}

	private static String adminEmail = null;

	/**
	 * Reads the property on every call, so a changed configuration takes effect; the static field
	 * only holds the last value read.
	 */
	public static String getAdminEmail() throws MXException, RemoteException {
		Properties configData = MXServer.getMXServer().getConfig(); // get the
		// properties
		// object
		adminEmail = configData.getProperty("mxe.adminEmail"); // get the admin
		// email from the
		// props
		return adminEmail;
	}

	/**
	 * Produces the server date followed by each warning's message on its own line.
	 */
	private static String composeMsg(MXException[] Warnings) throws MXException, RemoteException {
		StringBuffer msg = new StringBuffer();
		msg.append(MXServer.getMXServer().getDate().toString());
		for (MXException e : Warnings) {
			msg.append("\n"); // puts the error messages in the correct
			// formatting
			msg.append(e.getMessage()); // finishes composing the msg
		}
		return msg.toString();
	}

	/**
	 * Turns newlines into <br /> when the configured content type is set and is not text/plain,
	 * fills in a blank subject with the default one, and splits the recipients on commas. Any
	 * exception, including a null address failing at split, is logged and swallowed, so a mail
	 * failure never fails the linking run.
	 */
	public static void writeEmail(String toEmailAddr, String subject, String body, String attachContent,
			String attachName) {
		final String METHOD = "writeEmail(String toEmailAddr,String subject, String body,String attachContent,String attachName)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		try {
			String emailContentType = MXServer.getMXServer().getConfig()
					.getProperty("mxe.email.content.type");
			if (!isNull(emailContentType) && !"text/plain".equals(emailContentType)) {
				body = body.replaceAll("\n", "<br />");
			}
			if (isNull(subject)) {
				subject = getDefaultSubject();
			}
			String[] addrs = toEmailAddr.split(",", 0);
			// An attachment whose content is given but whose name is blank gets the default name.
			if (attachContent != null && isNull(attachName)) {
				attachName = "attachment.txt";
			}
			MXServer.sendEMail(addrs, getAdminEmail(), subject, body, attachContent, attachName); // send
			// the
			// e-mail
		} catch (Exception e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
			// don't fail a massive operation just because the email could not be
			// sent
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Returns the given list itself when bidi is off; otherwise it returns a new list of converted
	 * cinums in the same order.
	 */
	protected ArrayList<String> bidiEnableCinums(ArrayList<String> list) {
		if (!BidiUtils.isBidiEnabled()) {
			return list;
		}
		ArrayList<String> changed = new ArrayList<String>(list.size());
		for (int i = 0; i < list.size(); i++) {
			String aVal = list.get(i);
			aVal = BidiUtils.buildAndPush("CI", "CINUM", aVal, currentUser.getLangCode());
			changed.add(aVal);
		}
		return changed;
	}

	/**
	 * A null list gives ""; for example, [A, B, C] gives "A,B,C" with no spaces.
	 */
	protected String asCommaSeparatedString(ArrayList<String> aList) {
		if (aList == null) {
			return "";
		}
		StringBuffer res = new StringBuffer(aList.size() * 200);
		for (int i = 0; i < aList.size(); i++) {
			if (i > 0) {
				res.append(",");
			}
			res = res.append(aList.get(i));
		}
		return res.toString();
	}

	/**
	 * Lists the naming rules for the email: for each NMRGROUP, its NMR rows ordered by PRIORITY,
	 * the parts of each NMRATTR row (attribute, relation, compare class and compare parameter),
	 * and then each authorized-to-actual classification pair from NMRGROUPMAPPING and
	 * NMRCLASSMAPPING. Rows marked toBeDeleted are skipped. Every set opened here is closed before
	 * moving to the next group.
	 */
	public StringBuffer getNMRdata() throws MXException, RemoteException {
		final String METHOD = "getNMRdata";
		String msgGroup = "ccici";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		StringBuffer tableData = new StringBuffer(5000);
		tableData.append("\n\n");
		tableData.append(resolver.getMessage(msgGroup, "linkToActualEmailRulesA").getMessage());
		tableData.append("\n");
		Object[] parms = null;
		NmrGroupSetRemote nmrgroupSet = (NmrGroupSetRemote) MXServer.getMXServer().getMboSet("NMRGROUP",
				currentUser);
		nmrgroupSet.setFlag(39L, true);
		if (nmrgroupSet != null && !nmrgroupSet.isEmpty()) {
			NmrGroupRemote nmrgroup = null;
			for (int i = 0; (nmrgroup = (NmrGroupRemote) nmrgroupSet.getMbo(i)) != null; i++) {
				String nmrgroupnum = (String) nmrgroup.getString("nmrgroupnum");
				String nmrgroupdesc = (String) nmrgroup.getString("description");
				parms = new Object[] { nmrgroupnum, nmrgroupdesc };
				if (BidiUtils.isBidiEnabled()) {
					parms[0] = BidiUtils.buildAndPush("NMRGROUP", "NMRGROUPNUM", (String) parms[0],
							currentUser.getLangCode());
					parms[1] = BidiUtils.buildAndPush("NMRGROUP", "DESCRIPTION", (String) parms[1],
							currentUser.getLangCode());
				}
				tableData.append("\n\n");
				tableData.append(resolver.getMessage(msgGroup, "linkToActualEmailRulesGroup").getMessage(parms));
				tableData.append("\n\n");
				NmrSetRemote nmrSet = (NmrSetRemote) MXServer.getMXServer().getMboSet("NMR", currentUser);
				SqlFormat sqlf = new SqlFormat(currentUser, "nmrgroupnum=:1");
				sqlf.setObject(1, "NMR", "NMRGROUPNUM", nmrgroupnum);
				nmrSet.setWhere(sqlf.format());
				nmrSet.setOrderBy("PRIORITY");
				nmrSet.reset();
				nmrSet.setFlag(39L, true);
				if (nmrSet != null && !nmrSet.isEmpty()) {
					NmrRemote nmr = null;
					for (int nmrIdx = 0; (nmr = (NmrRemote) nmrSet.getMbo(nmrIdx)) != null; nmrIdx++) {
						if (!nmr.toBeDeleted()) {
							String nmrnum = (String) nmr.getString("nmrnum");
							String nmrPriority = (String) nmr.getString("priority");
							parms = new Object[] { nmrnum, nmrPriority };
							if (BidiUtils.isBidiEnabled()) {
								parms[0] = BidiUtils.buildAndPush("NMR", "NMRNUM", (String) parms[0],
										currentUser.getLangCode());
							}
							tableData.append("\n");
							tableData.append(resolver.getMessage(msgGroup, "linkToActualEmailRulesRuleInfo")
									.getMessage(parms));
							NmrAttrSetRemote nmrattrSet = (NmrAttrSetRemote) MXServer.getMXServer().getMboSet(
									"NMRATTR", currentUser);
							SqlFormat sqlf1 = new SqlFormat(currentUser, "nmrnum=:1");
							sqlf1.setObject(1, "NMRATTR", "NMRNUM", nmrnum);
							nmrattrSet.setWhere(sqlf1.format());
							nmrattrSet.reset();
							nmrattrSet.setFlag(39L, true);
							if (nmrattrSet != null && !nmrattrSet.isEmpty()) {
								NmrAttrRemote nmrattr = null;
								for (int attrIdx = 0; (nmrattr = (NmrAttrRemote) nmrattrSet.getMbo(attrIdx)) != null; attrIdx++) {
									if (!nmrattr.toBeDeleted()) {
										String attrid = (String) nmrattr.getString("attrid");
										String relationnum = (String) nmrattr.getString("relationnum");
										String relationgroupmapping = (String) nmrattr
												.getString("relationgroupmapping");
										String userClassName = (String) nmrattr.getString("NMRCOMPARECLASS");
										String userClassArgument = (String) nmrattr.getString("NMRCOMPAREPARAM");
										if (!isNull(attrid)) {
											parms = new Object[] { attrid };
											if (BidiUtils.isBidiEnabled()) {
												parms[0] = BidiUtils.buildAndPush("NMRATTR", "ATTRID",
														(String) parms[0], currentUser.getLangCode());
											}
											// The ", " separator is written before a part only
											// when its NMRATTR row is not the first one read.
											if (attrIdx != 0) {
												tableData.append(", ");
											}
											tableData.append(resolver.getMessage(msgGroup,
													"linkToActualEmailRulesAttrInfo").getMessage(parms));
										}
										if (!isNull(relationnum) || !isNull(relationgroupmapping)) {
											parms = new Object[] { "" + relationnum, "" + relationgroupmapping };
											if (BidiUtils.isBidiEnabled()) {
												parms[0] = BidiUtils.buildAndPush("NMRATTR", "RELATIONNUM",
														(String) parms[0], currentUser.getLangCode());
												parms[1] = BidiUtils.buildAndPush("NMRATTR",
														"RELATIONGROUPMAPPING", (String) parms[1],
														currentUser.getLangCode());
											}
											if (attrIdx != 0) {
												tableData.append(", ");
											}
											tableData.append(resolver.getMessage(msgGroup,
													"linkToActualEmailRulesRelInfo").getMessage(parms));
										}
										if (!isNull(userClassName)) {
											parms = new Object[] { userClassName };
											if (BidiUtils.isBidiEnabled()) {
												parms[0] = BidiUtils.buildAndPush("NMRATTR", "NMRCOMPARECLASS",
														(String) parms[0], currentUser.getLangCode());
											}
											if (attrIdx != 0) {
												tableData.append(", ");
											}
											tableData.append(resolver.getMessage(msgGroup,
													"linkToActualEmailCustomClassInfo").getMessage(parms));
										}
										if (!isNull(userClassArgument)) {
											parms = new Object[] { userClassArgument };
											if (BidiUtils.isBidiEnabled()) {
												parms[0] = BidiUtils.buildAndPush("NMRATTR", "NMRCOMPAREPARAM",
														(String) parms[0], currentUser.getLangCode());
											}
											if (attrIdx != 0) {
												tableData.append(", ");
											}
											tableData.append(resolver.getMessage(msgGroup,
													"linkToActualEmailCustomClassArgInfo").getMessage(parms));
										}
									}
								}
							}
							if (nmrattrSet != null) {
								nmrattrSet.close();
							}
						}
						tableData.append("\n");
					}
				}
				if (nmrSet != null) {
					nmrSet.close();
				}
				String auth_classification = null;
				String act_classification = null;
				NmrGroupMappingSetRemote nmrgroupmappingSet = (NmrGroupMappingSetRemote) MXServer.getMXServer()
						.getMboSet("NMRGROUPMAPPING", currentUser);
				SqlFormat sqlf1 = new SqlFormat(currentUser, "nmrgroupnum=:1");
				sqlf1.setObject(1, "NMRGROUPMAPPING", "NMRGROUPNUM", nmrgroupnum);
				nmrgroupmappingSet.setWhere(sqlf1.format());
				nmrgroupmappingSet.reset();
				if (nmrgroupmappingSet != null && !nmrgroupmappingSet.isEmpty()) {
					NmrGroupMappingRemote nmrgroupmapping = null;
					for (int groupMapIdx = 0; (nmrgroupmapping = (NmrGroupMappingRemote) nmrgroupmappingSet
							.getMbo(groupMapIdx)) != null; groupMapIdx++) {
						if (!nmrgroupmapping.toBeDeleted()) {
							String classstructmapid = (String) nmrgroupmapping.getString("classstructmapid");
							NmrClassMappingSetRemote nmrclassmappingSet = (NmrClassMappingSetRemote) MXServer
									.getMXServer().getMboSet("NMRCLASSMAPPING", currentUser);
							SqlFormat sqlf11 = new SqlFormat(currentUser, "classstructmapid=:1");
							sqlf11.setObject(1, "NMRCLASSMAPPING", "CLASSSTRUCTMAPID", classstructmapid);
							nmrclassmappingSet.setWhere(sqlf11.format());
							nmrclassmappingSet.reset();
							nmrclassmappingSet.setFlag(39L, true);
							if (nmrclassmappingSet != null && !nmrclassmappingSet.isEmpty()) {
								NmrClassMappingRemote nmrclassmapping = null;
								for (int classMapIdx = 0; (nmrclassmapping = (NmrClassMappingRemote) nmrclassmappingSet
										.getMbo(classMapIdx)) != null; classMapIdx++) {
									if (!nmrclassmapping.toBeDeleted()) {
										MboSetRemote classstructmapidSet = nmrclassmapping
												.getMboSet(REL_GET_CLASSSTRUCTURE_FOR_A_CLASSSTRUCTMAPID);
										classstructmapidSet.setFlag(39L, true);
										if (classstructmapidSet != null && !classstructmapidSet.isEmpty()) {
											MboRemote classstructmapidMbo = null;
											// When the relationship returns several rows, the
											// classificationid of the last row is the one printed.
											for (int j = 0; (classstructmapidMbo = classstructmapidSet.getMbo(j)) != null; j++) {
												auth_classification = classstructmapidMbo.getString("classificationid");
												if (debug) {
													PmCciLogHelper.debugNote(CLASS, METHOD,
															"auth_classification=" + auth_classification);
												}
											}
											if (classstructmapidSet != null) {
												classstructmapidSet.close();
											}
										}
										MboSetRemote linkclassstructmapidSet = nmrclassmapping
												.getMboSet(REL_GET_CLASSSTRUCTURE_FOR_A_LINKCLASSSTRUCTMAPID);
										linkclassstructmapidSet.setFlag(39L, true);
										if (linkclassstructmapidSet != null && !linkclassstructmapidSet.isEmpty()) {
											MboRemote linkclassstructmapidMbo = null;
											for (int j = 0; (linkclassstructmapidMbo = linkclassstructmapidSet
													.getMbo(j)) != null; j++) {
												if (!linkclassstructmapidMbo.toBeDeleted()) {
													act_classification = linkclassstructmapidMbo.getString("classificationid");
													if (debug) {
														PmCciLogHelper.debugNote(CLASS, METHOD,
																"act_classification=" + act_classification);
													}
												}
											}
											parms = new Object[] { auth_classification, act_classification };
											if (BidiUtils.isBidiEnabled()) {
												parms[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID", (String) parms[0], currentUser.getLangCode());
												parms[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID", (String) parms[1], currentUser.getLangCode());
											}
											tableData.append("\n");
											tableData.append(resolver.getMessage(msgGroup,
													"linkToActualEmailRulesClassInfo").getMessage(parms));
											tableData.append("\n");
										}
										if (linkclassstructmapidSet != null) {
											linkclassstructmapidSet.close();
										}
									}
								}
							}
							if (nmrclassmappingSet != null) {
								nmrclassmappingSet.close();
							}
						}
					}
				}
				if (nmrgroupmappingSet != null) {
					nmrgroupmappingSet.close();
				}
			}
		}
		if (nmrgroupSet != null) {
			nmrgroupSet.close();
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return tableData;
	}

	/**
	 * Links actual CIs to unlinked authorized CIs without sending email and never in preview. All
	 * selected actual CIs are filed under the first one's classstructureid, so the list is
	 * expected to hold a single class and must not be empty. The returned map keeps one result per
	 * actcinum, a later one replacing an earlier one; for example, an already linked actual CI X
	 * maps to an alreadySet result and a matched Y maps to its linked result.
	 */
	public ConcurrentHashMap<String, CCILinkResults> linkActualCIsForPromotion(
			ArrayList<CCIActCIRemote> selected, long linkOptions) throws MXException, RemoteException {
		final String METHOD = "linkActualCIsForPromotion";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		this.selectedActCIs = selected;
		this.linkOptions = linkOptions;
		toEmailAddr = null;
		isEmailReady = false;
		isAsync = false;
		linkingFromAuthorizedToActual = false;
		startDate = new Date();
		errorsEncountered = new Vector<MXException>();
		isPreview = false;

		ConcurrentHashMap<String, CCILinkResults> resultsByActCINum = new ConcurrentHashMap<String, CCILinkResults>();
		currentUser = selected.get(0).getUserInfo();
		if (currentUser == null) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "a userinfo could not be set -- returning from method");
			return resultsByActCINum;
		}
		selectedActCIsByCIType = new ConcurrentHashMap<String, ArrayList<CCIActCIRemote>>();
		selectedActCIsByCIType.put(selected.get(0).getString("classstructureid"), selected);
		try {
			linkActualCIsInternal();
		} catch (RuntimeException e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
		}
		for (CCILinkResults result : resultsList) {
			String actcinum = result.getActciNum();
			if (!isNull(actcinum)) {
				if (PmCciLogHelper.isDebugEnabled()) {
					PmCciLogHelper.debugNote(CLASS, METHOD,
							"Result for Actual CI " + actcinum + " is: " + result.getResultsForDebug());
				}
				resultsByActCINum.put(actcinum, result);
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return resultsByActCINum;
	}

	/**
	 * Builds the actual-side rule cache for each class and then handles each actual CI. One that
	 * already has a linked CI gets an alreadySet result. For the first unlinked one, the candidate
	 * authorized CIs are loaded and grouped once per class, and each unlinked actual CI is then
	 * matched through linkAuthorizedCIsIterator. Because the iterator removes each CI it links,
	 * later actual CIs cannot claim the same CI.
	 */
	private void linkActualCIsInternal() throws MXException, RemoteException {
		final String METHOD = "linkActualCIsInternal";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		linkActCICacheMap = new ConcurrentHashMap<String, CCILinkActCICache>();
		resultsList = new ArrayList<CCILinkResults>();
		linkCacheMap = new ConcurrentHashMap<String, CCILinkCICache>();
		/**
		 * This collection is to keep track of what Actual CIs have been
		 * successfully linked. If the actual cinum is already in here, then this
		 * should NOT attempt to link. Note that CCINUM does not need to be unique,
		 * but ACTCINUM does need to be unique.
		 */
		successfullyLinkedActualCIs = new ConcurrentHashMap<String, ArrayList<String>>();
		Set<String> keySet = ((AbstractMap) selectedActCIsByCIType).keySet();
		Iterator<String> iterator = keySet.iterator();
		String classstructureid = "";
		while (iterator.hasNext()) {
			try {
				classstructureid = iterator.next();
				ArrayList<CCIActCIRemote> actciTypeList = selectedActCIsByCIType.get(classstructureid);
				CCILinkActCICache linkCache = linkActCICacheMap.get(classstructureid);
				if (linkCache == null) {
					try {
						// A cache that fails to build skips every actual CI of the class without
						// recording a result for any of them.
						linkCache = new CCILinkActCICache(classstructureid, excptionList); // throws
						// MXException
						linkActCICacheMap.put(classstructureid, linkCache);
					} catch (Exception e) {
						PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
						PmCciLogHelper.logException(CLASS, METHOD, e);
						if (PmCciLogHelper.isWarnEnabled()) {
							PmCciLogHelper
									.warnNote(CLASS, METHOD,
											"Problem reading Naming Rules. Skipping all ActCIs with classstructureid = "
													+ classstructureid);
						}
						continue;
					}
				}
				if (linkCache.cacheCanBeUsed == true) {
					boolean gotPotentialCIs = false;
					for (CCIActCIRemote actci : actciTypeList) {
						String actCINum = (String) actci.getString("ACTCINUM");
						// A non-null value means a CI already points to this actual CI, so no
						// rules are run for it.
						String linkedCINum = actci.getLinkedCINum();
						if (linkedCINum != null) {
							if (debug) {
								PmCciLogHelper.debugNote(CLASS, METHOD, "ActCI " + actCINum
										+ " is already linked to " + linkedCINum);
							}
							CCILinkResults result = new CCILinkResults();
							result.setAlreadySet();
							result.setActciNum(actCINum);
							result.setCiNum(linkedCINum);
							addResult(result);
						} else {
							if (!gotPotentialCIs) {
								Vector<CCICI> cisToTest = getCIsToTest(linkCache);
								selectedByCIType = separateSelectedIntoCITypes(cisToTest);
								gotPotentialCIs = true;
							}
							if (debug) {
								PmCciLogHelper.debugNote(CLASS, METHOD,
										"Attempting to find a match for ACTCINUM=" + actCINum
												+ " Classstructureid=" + classstructureid);
							}
							linkAuthorizedCIsIterator(actci);
						}
					}
				} else {
					if (debug) {
						PmCciLogHelper.debugNote(CLASS, METHOD,
								"linkCache is not valid for classification " + classstructureid);
					}
				}
			} catch (MXException e) {
				excptionList.add(e);
				PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
				PmCciLogHelper.logException(CLASS, METHOD, e);
			}
		}
		if (excptionList.size() > 0 && PmCciLogHelper.isErrorEnabled()) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "*****************Start Exception List ");
			for (MXException mxe : excptionList) {
				PmCciLogHelper.errorNote(CLASS, METHOD, mxe.getLocalizedMessage());
				PmCciLogHelper.logException(CLASS, METHOD, mxe);
			}
			PmCciLogHelper.errorNote(CLASS, METHOD, "*****************End Exception List ");
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Same grouping as separateSelectedIntoCITypes, for actual CIs; for example, X and Z in class
	 * A1 and Y without a class give {"A1":[X,Z], "":[Y]}.
	 */
	ConcurrentHashMap<String, ArrayList<CCIActCIRemote>> separateSelectedIntoActCITypes(
			ArrayList<CCIActCIRemote> selected) throws MXException, RemoteException {
		final String METHOD = "separateSelectedIntoActCITypes";
		ConcurrentHashMap<String, ArrayList<CCIActCIRemote>> selectedByActCIType = new ConcurrentHashMap<String, ArrayList<CCIActCIRemote>>();
		for (CCIActCIRemote actci : selected) {
			String classstructureid = (String) actci.getString("classstructureid");
			if (isNull(classstructureid)) {
				classstructureid = "";
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"some of the selected Actual CIs do not have their classification set..,");
			}
			ArrayList<CCIActCIRemote> ciTypeList = selectedByActCIType.get(classstructureid);
			if (ciTypeList == null) {
				ciTypeList = new ArrayList<CCIActCIRemote>();
				selectedByActCIType.put(classstructureid, ciTypeList);
			}
			ciTypeList.add(actci);
		}
		return selectedByActCIType;
	}

	/**
	 * Collects the CIs with no ACTCINUM in each class that the actual-side cache maps this class
	 * to, in the order of that list. These become the candidate pool that
	 * linkAuthorizedCIsIterator tests against one actual CI at a time.
	 */
	protected Vector<CCICI> getCIsToTest(CCILinkActCICache linkCache) throws MXException, RemoteException {
		final String METHOD = "getCIsToTest";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		boolean debug = PmCciLogHelper.isDebugEnabled();
		Vector<CCICI> cisToTest = new Vector<CCICI>();
		ArrayList<String> linkClassStructureIds = (ArrayList<String>) linkCache.getClassStructuresToLink(); // throws
		// MXException
		for (String linkClassStructID : linkClassStructureIds) {
			CCICISetRemote ciSet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI", currentUser);
			SqlFormat sqlf = new SqlFormat(currentUser, "classstructureid=:1 and actcinum is null");
			sqlf.setObject(1, "CI", "CLASSSTRUCTUREID", linkClassStructID);
			ciSet.setWhere(sqlf.format());
			ciSet.reset();
			ciSet.setFlag(39l, true);
			CCICI ci = null;
			for (int w = 0; (ci = (CCICI) ciSet.getMbo(w)) != null; w++) {
				cisToTest.add(ci);
				if (debug) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "cinum of the potential ci is:=" + ci.getString("cinum"));
				}
			}
			ciSet.close();
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return cisToTest;
	}
}
