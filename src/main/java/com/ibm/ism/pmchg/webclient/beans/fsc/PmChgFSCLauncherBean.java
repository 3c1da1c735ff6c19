package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.ConflictDetector;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * Base class for PM Change FSC beans, providing helpers to launch other applications.
 */
public class PmChgFSCLauncherBean extends DataBean {
	
    public static final String COPYRIGHT ="\n\n" +
    "Licensed Materials - Property of Acme\n" +
    "5725-E24\n" +
    "(C)Copyright Acme Corporation 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/**
	 * This is used as the logger context for every trace call in this class.
	 */
	private final static Class CLASS = PmChgFSCLauncherBean.class;
	
	/**
	 * Launch the change/release app with a selected record.  Derives the app to launch from the
	 * WOCLASS of the specified record.
	 * @param woclass			WOCLASS of the record
	 * @param idName			Unique ID attribute name of image to match against (i.e. CHANGEID, RELEASEID)
	 * @param idValue			Unique ID value of image to match against (i.e. CHANGEID, RELEASEID)
	 * @throws MXException
	 */
	protected void launchChangeApp(String woclass, String idName, String idValue) throws MXException {
		final String METHOD = "launchChangeApp";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "woclass=" + woclass + " idName=" + idName + " idValue=" + idValue);
		try {
			Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();
			// The internal WOCLASS values CHANGE and RELEASE are converted to this site's external
			// synonyms, because the woclass argument holds the external value. Both comparisons
			// ignore case.
			String changeClass = t.toExternalDefaultValue("WOCLASS", "CHANGE", getMbo());
			PmChgLogHelper.debugNote(CLASS, METHOD, "Change app woclass = " + changeClass);
			String releaseClass = t.toExternalDefaultValue("WOCLASS", "RELEASE", getMbo());
			PmChgLogHelper.debugNote(CLASS, METHOD, "Release app woclass = " + releaseClass);
			
			String appName = null;
			// This throws a NullPointerException if woclass is null. If woclass matches neither
			// class, no app is launched and only an error is logged.
			if (woclass.equalsIgnoreCase(changeClass)) {
				appName = "CHANGE";
			}
			else if (woclass.equalsIgnoreCase(releaseClass)) {
				appName = "RELEASE";
			}
			
			if (appName != null) {
				genericAppLaunch(appName, idName, idValue);
			}
			else {
				PmChgLogHelper.errorNote(CLASS, METHOD, "Cannot find app to launch");
			}
		}
		catch (RemoteException ex) {
			// A RemoteException is wrapped so that callers only need to handle MXException.
			throw new MXSystemException("system", "remoteexception", ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Launch the change/release app with a selected record, if exactly one record matches
	 * the specified parameters.
	 * @param woclass			WOCLASS of the record
	 * @param woNum				WONUM of the record
	 * @param siteId			SITEID of the record
	 * @throws MXException
	 */
	protected void launchWorkorderApp(String woclass, String woNum, String siteId) throws MXException {
		 final String METHOD = "launchWorkorderApp";
		 PmChgLogHelper.debugEntry(CLASS, METHOD, "woclass=" + woclass + " woNum=" + woNum + " siteId=" + siteId);
		 try {
		 	Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();
		 	String changeClass = t.toExternalDefaultValue("WOCLASS", "CHANGE", getMbo());
		 	PmChgLogHelper.debugNote(CLASS, METHOD, "Change app woclass = " + changeClass);
	 		String releaseClass = t.toExternalDefaultValue("WOCLASS", "RELEASE", getMbo());
	 		PmChgLogHelper.debugNote(CLASS, METHOD, "Release app woclass = " + releaseClass);
		 		
	 		String appName = null;
	 		String objName = null;
	 		// A woclass that matches neither class leaves both appName and objName null, and the
	 		// lookup is skipped.
	 		if (woclass.equalsIgnoreCase(changeClass)) {
	 			appName = "CHANGE";
	 			objName = "WOCHANGE";
	 		}
	 		else if (woclass.equalsIgnoreCase(releaseClass)) {
	 			appName = "RELEASE";
	 			objName = "WORELEASE";
	 		}
		 		
		 	if (appName != null) {
		 		// Find entry in System DB
		 		SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "wonum = :1 and siteid = :2");
		 		sqf.setObject(1, objName, "WONUM", woNum);
		 		sqf.setObject(2, "SITE", "SITEID", siteId);
		 		String whereClause = sqf.format();
		 		if (PmChgLogHelper.isDebugEnabled()) {
		 			PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		 		}
		 			
		 		// The leading "$" names a relationship that is not defined in the data dictionary.
		 		// The set is built directly from this where clause against the MBO owned by this
		 		// bean.
		 		MboSetRemote objMboSet = getMbo().getMboSet("$" + objName, objName, whereClause);
		 		int count = objMboSet.count();
		 		if (PmChgLogHelper.isDebugEnabled()) {
		 			PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count); 
		 		}
		 		// Only an exact single match launches the app. Both zero matches and duplicate
		 		// matches are logged as errors and nothing is launched.
		 		if (count == 1) {
		 			// Get unique ID of Change/Release Application
		 			MboRemote objMbo = objMboSet.getMbo(0);
		 			long uniqueId = objMbo.getUniqueIDValue();
		 			
		 			genericAppLaunch(appName, uniqueId);
		 		}
		 		else if (count > 1) {
		 			PmChgLogHelper.errorNote(CLASS, METHOD, "Multiple objects found for where clause = " + whereClause);
		 		}
		 		else {
		 			PmChgLogHelper.errorNote(CLASS, METHOD, "No objects found for where clause = " + whereClause);
		 		}
		 	}
		 	else {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "Cannot find app to launch");
		 	}
		}
		catch (RemoteException ex) {
			throw new MXSystemException("system", "remoteexception", ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Launch the task app with a selected record, if exactly one record matches
	 * the specified parameters.
	 * @param woNum				WONUM of record
	 * @param siteId			SITEID of record
	 * @throws MXException
	 */
	protected void launchTaskApp(String woNum, String siteId) throws MXException {
		launchTaskApp(woNum, siteId, false);
	}
	
	/**
	 * Launch a task with a selected record, if exactly one record matches
	 * the specified parameters.  
	 * @param woNum				WONUM of record
	 * @param siteId			SITEID of record
	 * @param taskScheduler		True to launch task scheduler, false to launch task app
	 * @throws MXException
	 */
	protected void launchTaskApp(String woNum, String siteId, boolean taskScheduler) throws MXException {
		final String METHOD = "launchTaskApp";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "woNum=" + woNum + " siteId=" + siteId);
		try {
		 	SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "wonum = :1 and siteid = :2");
		 	sqf.setObject(1, "WOACTIVITY", "WONUM", woNum);
		 	sqf.setObject(2, "SITE", "SITEID", siteId);
		 	String whereClause = sqf.format();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		 	}
		 			
		 	MboSetRemote taskMboSet = getMbo().getMboSet("$WOACTIVITY", "WOACTIVITY", whereClause);
		 	int count = taskMboSet.count();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count); 
		 	}
		 	// Only a single task match launches an app. Zero or several matches are logged and
		 	// nothing is launched.
		 	if (count == 1) {
		 		// Get unique ID of Task
		 		MboRemote taskMbo = taskMboSet.getMbo(0);
		 		long uniqueId = taskMbo.getUniqueIDValue();
		 			
		 		// The flag chooses between two target applications for the same task unique ID.
		 		if (taskScheduler) {
		 			genericAppLaunch("PMCHGITS", uniqueId);
		 		}
		 		else {
		 			genericAppLaunch("ACTIVITY", uniqueId);
		 		}
		 	}
		 	else if (count > 1) {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "Multiple tasks found for where clause = " + whereClause);
		 	}
		 	else {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "No tasks found for where clause = " + whereClause);
		 	}
		}
		catch (RemoteException ex) {
			throw new MXSystemException("system", "remoteexception", ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Launch a change window with a selected record, if exactly one record matches
	 * the specified parameters.
	 * @param cwNum				CALNUM of the record
	 * @param orgId				ORGID of the record
	 * @throws MXException
	 */
	protected void launchChangeWindowApp(String cwNum, String orgId) throws MXException {
		final String METHOD = "launchChangeWindowApp";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "cwNum=" + cwNum + " orgId=" + orgId);
		try {
		 	SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "calnum = :1 and orgid = :2");
		 	sqf.setObject(1, "PMCHGCWCAL", "CALNUM", cwNum);
		 	sqf.setObject(2, "ORGANIZATION", "ORGID", orgId);
		 	String whereClause = sqf.format();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		 	}
		 			
		 	MboSetRemote calendarMboSet = getMbo().getMboSet("$PMCHGCWCAL", "PMCHGCWCAL", whereClause);
		 	int count = calendarMboSet.count();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count); 
		 	}
		 	// The calendar number is scoped by organization rather than site. Only a single match
		 	// opens the change window app.
		 	if (count == 1) {
		 		// Get unique ID of Change Window
		 		MboRemote calendarMbo = calendarMboSet.getMbo(0);
		 		long uniqueId = calendarMbo.getUniqueIDValue();
		 			
		 		genericAppLaunch("PMCHGWDOW", uniqueId);
		 	}
		 	else if (count > 1) {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "Multiple calendar found for where clause = " + whereClause);
		 	}
		 	else {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "No calendar found for where clause = " + whereClause);
		 	}
		}
		catch (RemoteException ex) {
			throw new MXSystemException("system", "remoteexception", ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Launch the asset application based on the value of assetNum.
	 * @param assetNum			ASSETNUM of the record
	 * @param siteId			SITEID of the record
	 * @throws MXException
	 */
	protected void launchAssetApp(String assetNum, String siteId) throws MXException {
		final String METHOD = "launchAssetApp";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "assetNum=" + assetNum + " siteId=" + siteId);
		try {
		 	SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "assetnum = :1 and siteid = :2");
		 	sqf.setObject(1, "ASSET", "ASSETNUM", assetNum);
		 	sqf.setObject(2, "SITE", "SITEID", siteId);
		 	String whereClause = sqf.format();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		 	}
		 			
		 	MboSetRemote assetMboSet = getMbo().getMboSet("$ASSET", "ASSET", whereClause);
		 	int count = assetMboSet.count();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count); 
		 	}
		 	// Only a single asset at the given site is launched. Anything else is logged and
		 	// ignored.
		 	if (count == 1) {
		 		// Get unique ID of Asset
		 		MboRemote assetMbo = assetMboSet.getMbo(0);
		 		long uniqueId = assetMbo.getUniqueIDValue();
		 			
		 		genericAppLaunch("ASSET", uniqueId);
		 	}
		 	else if (count > 1) {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "Multiple assets found for where clause = " + whereClause);
		 	}
		 	else {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "No assets found for where clause = " + whereClause);
		 	}
		}
		catch (RemoteException ex) {
			throw new MXSystemException("system", "remoteexception", ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Launch the location application based on the value of location.
	 * @param location			LOCATION of the record
	 * @param siteId			SITEID of the record
	 * @throws MXException
	 */
	protected void launchLocationApp(String location, String siteId) throws MXException {
		final String METHOD = "launchLocationApp";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "location=" + location + " siteId=" + siteId);
		try {
		 	SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "location = :1 and siteid = :2");
		 	sqf.setObject(1, "LOCATIONS", "LOCATION", location);
		 	sqf.setObject(2, "SITE", "SITEID", siteId);
		 	String whereClause = sqf.format();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		 	}
		 			
		 	MboSetRemote locationMboSet = getMbo().getMboSet("$LOCATIONS", "LOCATIONS", whereClause);
		 	int count = locationMboSet.count();
		 	if (PmChgLogHelper.isDebugEnabled()) {
		 		PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count); 
		 	}
		 	// Only a single location at the given site is launched. Anything else is logged and
		 	// ignored.
		 	if (count == 1) {
		 		// Get unique ID of Location
		 		MboRemote locationMbo = locationMboSet.getMbo(0);
		 		long uniqueId = locationMbo.getUniqueIDValue();
		 			
		 		genericAppLaunch("LOCATION", uniqueId);
		 	}
		 	else if (count > 1) {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "Multiple locations found for where clause = " + whereClause);
		 	}
		 	else {
		 		PmChgLogHelper.errorNote(CLASS, METHOD, "No locations found for where clause = " + whereClause);
		 	}
		}
		catch (RemoteException ex) {
			throw new MXSystemException("system", "remoteexception", ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Launches a generic application based on the application name.
	 * @param appName			Name of the application to launch (i.e. CHANGE)
	 * @param idName			Unique ID attribute name of image to match against (i.e. CHANGEID, RELEASEID)
	 * @param idValue			Unique ID value of image to match against (i.e. CHANGEID, RELEASEID)
	 * @throws MXException
	 */
	protected void genericAppLaunch(String appName, String idName, String idValue) throws MXException {
		final String METHOD = "genericAppLaunch";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "appName=" + appName + " idName=" + idName + " idValue=" + idValue);
		try {
			// The unique ID is looked up through smart fill on the target application's own
			// attribute. A negative result still launches the application, just without a record
			// selected.
			long uniqueId = getUniqueIdFromSmartFill(appName, idName, idValue);
			PmChgLogHelper.debugNote(CLASS, METHOD, "App record unique ID = " + uniqueId);
			
			WebClientSession  wcs = clientSession.getCurrentApp().getWebClientSession();
			StringBuffer newUrl = new StringBuffer(wcs.getMaximoRequestURL());
			newUrl.append("?event=gotoapp&value=");
			newUrl.append(appName);
			// A unique ID of -1 or lower is treated as "no record", so the application opens
			// without the uniqueid parameter. For example, a unique ID of 42 produces
			// "...?event=gotoapp&value=CHANGE&uniqueid=42".
			if (uniqueId > -1) {
				newUrl.append("&uniqueid=");
				newUrl.append(uniqueId);
			}
			
			clientSession.gotoApplink(newUrl.toString());
		}
		catch (RemoteException ex) {
			throw new MXSystemException("system", "remoteexception", ex);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");		
	}
	
	/**
	 * Launches a generic application based on the application name and the unique ID of the record
	 * to show in the application.  Unlike the launch based on id name/id value, this does not
	 * look up the unique ID via smart fill.
	 * @param appName			Name of the application to launch (i.e. CHANGE)
	 * @param uniqueId			Unique ID of record
	 */
	protected void genericAppLaunch(String appName, long uniqueId) {
		final String METHOD = "genericAppLaunch";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "appName=" + appName + " uniqueId=" + uniqueId);
		
		// The link is built from the current request URL, so the target application opens in the
		// same web client session.
		WebClientSession  wcs = clientSession.getCurrentApp().getWebClientSession();
		StringBuffer newUrl = new StringBuffer(wcs.getMaximoRequestURL());
		newUrl.append("?event=gotoapp&value=");
		newUrl.append(appName);
		// This is the same rule as the smart fill overload: a negative unique ID opens the
		// application with no record selected.
		if (uniqueId > -1) {
			newUrl.append("&uniqueid=");
			newUrl.append(uniqueId);
		}
		
		clientSession.gotoApplink(newUrl.toString());
		PmChgLogHelper.debugExit(CLASS, METHOD, "");		
	}

	/**
	 * Removes records from the specified MboSet that have no change window schedule conflict
	 * for the CI specified by ciAttrName, i.e. records whose schedule is fully within the
	 * change window.
	 * 
	 * @param mboSet			MboSet to remove records from
	 * @param ciAttrName		Name of the attribute containing the CINUM to check against.
	 * @param startAttrName		Name of the attribute containing the start time (SCHEDSTART or TARGSTART)
	 * @param finishAttrName	Name of the attribute containing the finish time (SCHEDFINISH or TARGCOMPDATE)
	 * @param orgIdAttrName		Name of the attribute containing ORGID
	 * @return					Number of records remaining in the MboSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected int removeNonScheduleConflictMbos(MboSetRemote mboSet, String ciAttrName,
            String startAttrName, String finishAttrName, String orgIdAttrName) throws MXException, RemoteException {
		final String METHOD = "removeNonScheduleConflictMbos";
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugEntry(CLASS, METHOD, "ciAttrName=" + ciAttrName + " startAttrName=" + startAttrName + " finishAttrName=" + finishAttrName);
		}
        //Detect conflicts for selected CI's (if any)
        ConflictDetector conflictDetector = new ConflictDetector();
		
		ArrayList<MboRemote> mbosToRemove = new ArrayList<MboRemote>();
		// The count is taken once before the loop, so the loop bounds do not change as removals
		// are queued.
		int count = mboSet.count();
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count);
		}
		int countRemoved = 0;
		
		for (int i=0; i<count; i++) {
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "i=" + i);
			}
			MboRemote mbo = mboSet.getMbo(i);
			// This check only logs when debug is enabled. A null MBO still reaches the getDate or
			// getString calls below and throws, whatever the log level.
			if (PmChgLogHelper.isDebugEnabled() && mbo == null) {
				PmChgLogHelper.errorNote(CLASS, METHOD, "MBO(" + i + ") is null!");
			}
			Date schedstart = mbo.getDate(startAttrName);
			Date schedfinish = mbo.getDate(finishAttrName);
			String cinum = mbo.getString(ciAttrName);
			String orgid = mbo.getString(orgIdAttrName);
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "MBO(" + i + ") cinum=" + cinum + " schedstart=" + schedstart + " schedfinish=" + schedfinish + " orgid=" + orgid);
			}
			
			// Remove records that have no change window schedule conflict
			if (!conflictDetector.isCWSchedConflict(mbo.getUserInfo(), cinum, schedstart, schedfinish, orgid))  {							
				if (PmChgLogHelper.isDebugEnabled()) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "MBO(" + i + ") is fully contained within CI change window - removed from set");
				}
				mbosToRemove.add(mbo);
				countRemoved++;
			}

		}
		
		// Can't remove records from MboSet while loop is running!
		for (int i=0; i<mbosToRemove.size(); i++) {
			mboSet.remove(mbosToRemove.get(i));
		}
		
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count + " countRemoved=" + countRemoved);
		}
		// The returned count is worked out rather than read back from the set, so it never
		// reflects records whose removal did not take effect. For example, a set of 5 records with
		// 2 non-conflicting ones returns 3.
		int actualCount = count - countRemoved;
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugExit(CLASS, METHOD, "actualCount=" + actualCount);
		}
		return actualCount;
	}
	
	/**
	 * Removes records from the specified MboSet that have no change window schedule conflict
	 * for the CI specified by ciAttrName.  Determines whether a record conflicts by looking up
	 * its id (cinum/wonum/siteid) in the given set of conflicts.
	 * 
	 * @param mboSet			MboSet to remove records from
	 * @param ciAttrName		Name of the attribute containing the CINUM to check against.
	 * @param wonumAttrName		Name of the attribute containing WONUM
	 * @param siteidAttrName	Name of the attribute containing SITEID
	 * @param conflicts         Set of schedule conflict ids in the form cinum/wonum/siteid
	 * @return					Number of records remaining in the MboSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected int removeNonScheduleConflictMbos(MboSetRemote mboSet, String ciAttrName,
            String wonumAttrName, String siteidAttrName, HashSet<String> conflicts) throws MXException, RemoteException {
		final String METHOD = "removeNonScheduleConflictMbos";
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugEntry(CLASS, METHOD, "ciAttrName=" + ciAttrName + " wonumAttrName=" + wonumAttrName + " conflicts=" + conflicts);
		}
		
		ArrayList<MboRemote> mbosToRemove = new ArrayList<MboRemote>();
		int count = mboSet.count();
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count);
		}
		int countRemoved = 0;
		
		for (int i=0; i<count; i++) {
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "i=" + i);
			}
			MboRemote mbo = mboSet.getMbo(i);
			// The null case only logs, and only under debug. The getString call that follows still
			// throws on a null MBO.
			if (PmChgLogHelper.isDebugEnabled() && mbo == null) {
				PmChgLogHelper.errorNote(CLASS, METHOD, "MBO(" + i + ") is null!");
			}

			String cinum = mbo.getString(ciAttrName);
			String wonum = mbo.getString(wonumAttrName);
			String siteid = mbo.getString(siteidAttrName);
			
			// The key must match the conflicts entries character for character, because
			// HashSet.contains uses exact string equality. For example, a record with cinum "CI1",
			// wonum "1001" and siteid "BEDFORD" only survives if "CI1/1001/BEDFORD" is in the set.
			// Case or padding differences will cause the record to be removed.
			String id = cinum + "/" + wonum + "/" + siteid;
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "MBO(" + i + ") id=" + id);
			}
			
			// Remove records that have no change window schedule conflict
			if (!conflicts.contains(id)) {							
				if (PmChgLogHelper.isDebugEnabled()) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "MBO(" + i + ") is fully contained within CI change window - removed from set");
				}
				mbosToRemove.add(mbo);
				countRemoved++;
			}

		}
		
		// Can't remove records from MboSet while loop is running!
		for (int i=0; i<mbosToRemove.size(); i++) {
			mboSet.remove(mbosToRemove.get(i));
		}
		
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count + " countRemoved=" + countRemoved);
		}
		// The remaining count is computed the same way as in the other overload. For example, a
		// count of 4 with 4 misses in the conflicts set returns 0.
		int actualCount = count - countRemoved;
		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugExit(CLASS, METHOD, "actualCount=" + actualCount);
		}
		return actualCount;
	}
	
}
