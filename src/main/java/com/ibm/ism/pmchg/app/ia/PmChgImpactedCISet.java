/*
 * Holds the impacted-CI records of an impact assessment and looks up impacts recorded by earlier
 * assessments. The single-record lookups read two integer server properties and pass them to
 * getHistoricalImpacts. That method first queries completed impact tasks on the record's CI or
 * asset within a day window, newest first. It then queries PMCHGIMPACTED for rows from those tasks
 * that target the same CI or asset. The whole-set lookups run the single-record lookup for each
 * record whose outage is not NONE_KEY and copy the results into one set, and getOutageCIs reduces
 * this set to the distinct impacted CIs that have an outage.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;

import psdi.app.ci.CIRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 *
 * Set of impacted CI records
 *
 */
@SuppressWarnings({ "unchecked" })
public class PmChgImpactedCISet extends MboSet implements
		PmChgImpactedCISetRemote {

	private static final long serialVersionUID = -3400972390763654916L;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class<PmChgImpactedCISet> CLASS = PmChgImpactedCISet.class;

	public PmChgImpactedCISet(MboServerInterface ms) throws RemoteException {
		super(ms);

		PmChgLogHelper.debugExit(CLASS, "constructor", "");
	}

	@Override
	public void init() throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "init", "");

		super.init();

		PmChgLogHelper.debugExit(CLASS, "init", "");
	}

	// Each record of this set is a PmChgImpactedCI; getOutageCIs casts every element to
	// PmChgImpactedCIRemote and relies on this.
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		PmChgLogHelper.debugExit(CLASS, "getMboIntance", "");
		return new PmChgImpactedCI(ms);
	}

	/**
	 * Finds the impact records of completed impact tasks, started within the
	 * time limit, whose target is the asset (checkAssets set) or the CI of the
	 * given record. At most impactsTasklimit tasks, newest first, are used.
	 * 
	 * Returns null if there is none.
	 */
	private MboSetRemote getHistoricalImpacts(MboRemote multiassLocCiMbo,
			int impactsTimelimit, int impactsTasklimit, boolean checkAssets)
			throws MXException, RemoteException {

		final String METHOD = "getHistoricalImpacts";

		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Entering getHistoricalImpacts");

		// TARGET names the PMCHGIMPACTED column matched against the record, and ORIGINATOR the
		// column read from the given record and from MULTIASSETLOCCI: targetassetnum/assetnum for
		// assets, targetci/cinum for CIs.
		String TARGET;
		String ORIGINATOR;

		if (checkAssets) {
			TARGET = "targetassetnum";
			ORIGINATOR = "assetnum";
		} else {
			TARGET = "targetci";
			ORIGINATOR = "cinum";
		}

		// Both calendars start at the current time in the user's time zone; the start is moved
		// back impactsTimelimit days, so a limit of 30 gives a window from 30 days ago up to now.
		final GregorianCalendar daystart = new GregorianCalendar(getUserInfo()
				.getTimeZone(), getUserInfo().getLocale()); // get date
		daystart.add(Calendar.DATE, -impactsTimelimit); // go back a number of
														// days
		final GregorianCalendar dayfinish = new GregorianCalendar(getUserInfo()
				.getTimeZone(), getUserInfo().getLocale());

		Date start = daystart.getTime();
		Date finish = dayfinish.getTime();

		PmChgLogHelper.debugNote(CLASS, METHOD, "start=" + start);
		PmChgLogHelper.debugNote(CLASS, METHOD, "finish=" + finish);
		PmChgLogHelper.debugNote(CLASS, METHOD, "Checking impacts for "
				+ ORIGINATOR + "= " + multiassLocCiMbo.getString(ORIGINATOR));

		// Keeps only impact tasks whose status maps to COMP or CLOSE in WOSTATUS and whose actual
		// start lies in the window; :1 is the upper bound and :2 the lower.
		String rawSql = "istask=1 and pmchgisimptask=1 and ";
		rawSql = rawSql + "status in (select value from synonymdomain where maxvalue in ('COMP', 'CLOSE') ";
		rawSql = rawSql + "and domainid='WOSTATUS') and ";
		rawSql = rawSql + "actstart is not NULL and actstart <= :1 and actstart >= :2 and ";
		// The task must be the recordkey of a MULTIASSETLOCCI row holding the same CI or asset,
		// with a record class that maps to ACTIVITY; for assets the site must also match, because
		// the :4 binding is only added in that case.
		rawSql = rawSql + "wonum in (select recordkey from multiassetlocci where " + ORIGINATOR + "=:3 and ";

		if (checkAssets) {
			rawSql = rawSql + "siteid=:4 and recordclass in ";
		} else {
			rawSql = rawSql + "recordclass in ";
		}

		rawSql = rawSql + "(select value from synonymdomain where maxvalue='ACTIVITY' and domainid='WOCLASS')) ";

		SqlFormat sqf = new SqlFormat(getUserInfo(), rawSql);
		sqf.setTimestamp(1, dayfinish.getTime());
		sqf.setTimestamp(2, daystart.getTime());
		sqf.setObject(3, "MULTIASSETLOCCI", ORIGINATOR, multiassLocCiMbo.getString(ORIGINATOR));

		if (checkAssets) {
			sqf.setObject(4, "MULTIASSETLOCCI", "SITEID", multiassLocCiMbo.getString("SITEID"));
		}

		String whereClause = sqf.format();

		PmChgLogHelper.debugNote(CLASS, METHOD, "Query to get tasks to analyse. whereClause=" + whereClause);

		final MXServer mxServer = MXServer.getMXServer();
		// The tasks are read with the calling user's info, while the whole-set lookups build their
		// result set under the system user.
		final MboSetRemote taskMboSet = mxServer.getMboSet("woactivity", getUserInfo());
		taskMboSet.setWhere(whereClause);
		// The sort order affects the way the tasks are taken from mboSet to
		// evaluate
		taskMboSet.setOrderBy("actstart desc");
		PmChgLogHelper.debugNote(CLASS, METHOD, "taskMboSet.count()=" + taskMboSet.count());
		// limit the number of tasks to look at
		int count = taskMboSet.count();
		StringBuffer sqlString = new StringBuffer();

		// Create the query to get the associated records in PMCHGIMPACTED
		sqlString.append(ORIGINATOR + " is not null and " + TARGET + " = :1 ");

		// With no matching task there is nothing to look up, so the task set is closed and null is
		// returned; callers treat null as no history.
		if (taskMboSet.isEmpty()) {
			taskMboSet.close();
			return null;
		}

		sqlString.append(" and recordkey in ('");

		// Takes the first min(count, impactsTasklimit) wonums, which are the newest by actstart,
		// and doubles each single quote so the value fits inside the quoted IN list. With 5 tasks
		// and a limit of 3, the loop stops after x=2, where x equals impactsTasklimit-1, closes
		// the list and gives recordkey in ('A','B','C').
		for (int x = 0; x < count && x < impactsTasklimit; x++) {
			sqlString.append(taskMboSet.getMbo(x).getString("wonum").replace("'", "''"));

			if (x == count - 1 || x == impactsTasklimit - 1) {
				sqlString.append("')");
			} else {
				sqlString.append("','");
			}
		}
		taskMboSet.close();

		// The target column is bound to the record's own CI or asset value, so only impacts aimed
		// at that item are kept.
		SqlFormat sqf2 = new SqlFormat(getUserInfo(), sqlString.toString());
		sqf2.setObject(1, "PMCHGIMPACTED", TARGET, multiassLocCiMbo
				.getString(ORIGINATOR));

		String whereClause2 = sqf2.format();

		PmChgLogHelper.debugNote(CLASS, METHOD,
				"Query to get impacts. whereClause2=" + whereClause2);

		// The returned set is left open for the caller; the whole-set lookups close it after
		// copying its records.
		final MboSetRemote impactedMboSet = mxServer.getMboSet("PMCHGIMPACTED",
				getUserInfo());
		impactedMboSet.setWhere(whereClause2);

		PmChgLogHelper.debugNote(CLASS, METHOD, "impactedMboSet.count()="
				+ impactedMboSet.count());
		PmChgLogHelper.debugExit(CLASS, METHOD,
				"Exiting getHistoricalImpacts");
		return impactedMboSet;
	}

	@Override
	public MboSetRemote getHistoricalImpactedAssetMboSet(
			MboRemote multiassLocCiMbo) throws MXException, RemoteException {

		final String METHOD = "getHistoricalImpactedAssetMboSet";
		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Entering getHistoricalImpactedAssetMboSet");

		MboSetRemote impactAssetsMboSet = null;

		// Get the asset rather than CI
		if (multiassLocCiMbo.getString("ASSETNUM").length() > 0) // catches null
																	// and
																	// empty
																	// string
																	// values.
		{
			// Both properties must hold integer text; new Integer throws NumberFormatException for
			// a missing or non-numeric value.
			final Properties configData = MXServer.getMXServer().getConfig();
			int impactsTasklimit = new Integer(configData
					.getProperty("pmchg.ia.impactsTasklimit"))
					.intValue();
			int impactsTimelimit = new Integer(configData
					.getProperty("pmchg.ia.impactsTimelimit"))
					.intValue();
			impactAssetsMboSet = getHistoricalImpacts(multiassLocCiMbo,
					impactsTimelimit, impactsTasklimit, true);
		} else {
			PmChgLogHelper.debugNote(CLASS, METHOD,
					"No asset in this mbo. Returning null");
			impactAssetsMboSet = null;
		}

		PmChgLogHelper.debugNote(CLASS, METHOD,
				"Returning impacted Set=" + impactAssetsMboSet);
		PmChgLogHelper.debugExit(CLASS, METHOD,
				"Exiting getHistoricalImpactedAssetMboSet");

		return impactAssetsMboSet;
	}

	public MboSetRemote getHistoricalImpactedCIMboSet(MboRemote multiassLocCiMbo)
			throws MXException, RemoteException {

		final String METHOD = "getHistoricalImpactedCiMboSet";
		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Entering getHistoricalImpactedCiMboSet");

		MboSetRemote impactCisMboSet = null;

		if (multiassLocCiMbo.getString("CINUM").length() > 0) // catches null
																// and empty
																// string
																// values.
		{
			// Works like the asset lookup, but runs only when CINUM is set and matches by CI
			// alone, with no site condition.
			final Properties configData = MXServer.getMXServer().getConfig();
			int impactsTasklimit = new Integer(configData
					.getProperty("pmchg.ia.impactsTasklimit"))
					.intValue();
			int impactsTimelimit = new Integer(configData
					.getProperty("pmchg.ia.impactsTimelimit"))
					.intValue();
			impactCisMboSet = getHistoricalImpacts(multiassLocCiMbo,
					impactsTimelimit, impactsTasklimit, false);
		} else {
			PmChgLogHelper.debugNote(CLASS, METHOD,
					"No ci in this mbo. Returning null");
			impactCisMboSet = null;
		}

		PmChgLogHelper.debugNote(CLASS, METHOD,
				"Returning impacted Set=" + impactCisMboSet);
		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Exiting getHistoricalImpactedCiMboSet");

		return impactCisMboSet;
	}

	public MboSetRemote getHistoricalImpactedCiMboSet(
			MboSetRemote multiassLocCiMboSet) throws MXException,
			RemoteException {

		final String METHOD = "getHistoricalImpactedCiMboSet";
		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Entering getHistoricalImpactedCiMboSet");

		final MXServer server = MXServer.getMXServer();

		// The result set is built under the system user and emptied with a where clause that
		// matches no row, so it starts empty and only ever holds copied records.
		final MboSetRemote impactCIsMboSet = server.getMboSet("PMCHGIMPACTED",
				server.getSystemUserInfo());

		impactCIsMboSet.setWhere("1!=1");
		impactCIsMboSet.reset(); // empty the set so we can fill with the
									// impacted records that we find

		MboRemote currentMultiassLocCiMbo = null;

		// Walks the input set by index until getMbo returns null past the last record.
		for (int i = 0; (currentMultiassLocCiMbo = multiassLocCiMboSet.getMbo(i)) != null; i++) {
			// The displayed PMCHGOUTAGE value is translated to its internal value in the
			// PMCHGIAOUTAGESY domain; only NONE_KEY skips the lookup, so a value that translates
			// to null is still looked up.
			String outage_external = currentMultiassLocCiMbo
					.getString("PMCHGOUTAGE"), outage_internal = MXServer
					.getMXServer().getMaximoDD().getTranslator()
					.toInternalString("PMCHGIAOUTAGESY", outage_external,
							currentMultiassLocCiMbo);

			// if outage does not exist then there is no need to look at the
			// impactable CIs
			if (!"NONE_KEY".equals(outage_internal)) {
				MboSetRemote historicalImpactAssetForTarget = getHistoricalImpactedCIMboSet(currentMultiassLocCiMbo);
				if (historicalImpactAssetForTarget != null) {
					// copy adds the found records to the combined set; the single-record set is
					// then closed, since only the copies are kept.
					historicalImpactAssetForTarget.copy(impactCIsMboSet);
					historicalImpactAssetForTarget.close();
				}
			}
		}

		PmChgLogHelper.debugExit(CLASS, METHOD,
				"Exiting getHistoricalImpactedCiMboSet");

		return impactCIsMboSet;
	}

	/**
	 * Collects the historical impacted assets of all the multiassloccis that
	 * have an outage.
	 */
	public MboSetRemote getHistoricalImpactedAssetMboSet(
			MboSetRemote multiassLocCiMboSet) throws MXException,
			RemoteException {
		final String METHOD = "getHistoricalImpactedAssetMboSet";
		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Entering getHistoricalImpactedAssetMboSet");

		final MXServer server = MXServer.getMXServer();

		final MboSetRemote impactAssetsMboSet = server.getMboSet(
				"PMCHGIMPACTED", server.getSystemUserInfo());

		impactAssetsMboSet.setWhere("1!=1");
		impactAssetsMboSet.reset();

		MboRemote currentMultiassLocCiMbo = null;

		// Same loop as the CI variant, but it calls the single-record asset lookup for each record
		// whose outage is not NONE_KEY.
		for (int i = 0; (currentMultiassLocCiMbo = multiassLocCiMboSet.getMbo(i)) != null; i++) {
			String outage_external = currentMultiassLocCiMbo
					.getString("PMCHGOUTAGE"), outage_internal = MXServer
					.getMXServer().getMaximoDD().getTranslator()
					.toInternalString("PMCHGIAOUTAGESY", outage_external,
							currentMultiassLocCiMbo);

			// if outage does not exist then there is no need to look at the
			// impactable CIs
			if (!"NONE_KEY".equals(outage_internal)) {
				MboSetRemote historicalImpactAssetForTarget = getHistoricalImpactedAssetMboSet(currentMultiassLocCiMbo);
				if (historicalImpactAssetForTarget != null) {
					historicalImpactAssetForTarget.copy(impactAssetsMboSet);
					historicalImpactAssetForTarget.close();
				}
			}
		}

		PmChgLogHelper.debugExit(CLASS, METHOD,
				"Exiting getHistoricalImpactedAssetMboSet");

		return impactAssetsMboSet;
	}

	/**
	 * Iterates through the impacted CI MboSet in search for ones that have
	 * outages. It then adds the CI to a Collection<CIRemote> of CIRemotes.
	 */
	@Override
	public Collection<CIRemote> getOutageCIs() throws MXException,
			RemoteException {
		final String METHOD = "getOutageCIs";

		// Keyed by CINUM, so a CI that appears in several records is returned once, and the CI
		// from the last such record is the one kept.
		final HashMap<String, CIRemote> cis = new HashMap<String, CIRemote>();

		MboSetEnumeration impactEnum = new MboSetEnumeration(this);

		while (impactEnum.hasMoreElements()) {
			PmChgImpactedCIRemote impact = (PmChgImpactedCIRemote) impactEnum
					.nextMbo();

			// hasOutage treats a missing outage value as no outage, so such records are skipped
			// here.
			if (impact.hasOutage()) {
				CIRemote impactedCI = impact.getImpactedCI();
				cis.put(impactedCI.getString("CINUM"), impactedCI);
			} else {
				PmChgLogHelper.debugNote(CLASS, METHOD,
						"impacted CI isn't experiencing outage so skipping: "
								+ impact.getString("CINUM"));
			}
		}

		// Returns the map's values view, so the order follows the HashMap and not the order of
		// this set.
		return cis.values();
	}
}
