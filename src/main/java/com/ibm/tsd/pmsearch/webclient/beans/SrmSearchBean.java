/*
 * Backs a search screen: execute checks that a dictionary location is available, then search reads
 * the query text and checkbox flags from the current record, asks SrmSearchEngine for one SQL
 * where clause per result kind, and pushes each clause into its result table bean. selectrecord
 * turns a clicked result row into a link into another application, built from the row's object
 * name and key; for solutions it also bumps a view counter before navigating. getMboSet returns
 * the inherited set only when the engine built lazily by getSearchEngine accepts the bean's object
 * name.
 */
package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.tsd.TSDSearchMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsearch.app.SearchConfigValues;
import com.ibm.tsd.pmsearch.app.SrmSearchEngine;
import com.ibm.tsd.util.ProductInfo;
import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class SrmSearchBean extends AppBean {

	/**
	 * Shared logger; every method guards its debug calls with isDebugEnabled, so tracing costs
	 * nothing when debug is off.
	 */
	SearchLogHelper comLogger = SearchLogHelper.getInstance();
	private static final Class<SrmSearchBean> CLASSNAME = SrmSearchBean.class;

	public static final String DESCRIPTION = "description";
	public static final String SOLUTIONID = "solutionid";
	public static final String SOLUTION = "solution";
	public static final String STATUS = "status";
	public static final String PROBLEMCODE = "problemcode_longdescription";
	public static final String FR1CODE = "fr1code_longdescription";
	public static final String FR2CODE = "fr2code_longdescription";
	public static final String DESCRIPTION_LD = "description_longdescription";
	public static final String TICKETID = "ticketid";
	public static final String CLASS = "class";

	/**
	 * Searches only when a dictionary source exists, then queues a refresh and defers to the base
	 * execute; MXException and RemoteException from search pass through unchanged, while any other
	 * exception is wrapped in a RemoteException that keeps the cause.
	 */
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "execute");
		}
		Properties configData = MXServer.getMXServer().getConfig();
		String lwdict = configData.getProperty("LWDICT");
		ProductInfo pinfo = new ProductInfo();
		String rootDir = pinfo.getRootDir();
		// Throws only when both sources are missing: a null root directory with LWDICT unset or ""
		// throws CTGRD60003E_nodict, but a non-null root directory proceeds whatever LWDICT holds.
		if (rootDir == null && (lwdict == null || lwdict.length() == 0)) {
			throw new TSDApplicationException(
					TSDSearchMessage.CTGRD60003E_nodict);
		}
		try {
			search();
		} catch (MXException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			if (comLogger.isDebugEnabled()) {
				comLogger.debugNote(SearchLogHelper.class, METHOD,
						"am in execute method");
			}
			throw new RemoteException(e.getMessage(), e);
		}
		sessionContext.queueRefreshEvent();
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "execute");
		}
		return super.execute();
	}

	/**
	 * Resolves the clicked row from the current event, maps its object name to a target
	 * application, appends the keys that application expects, and navigates there.
	 */
	public int selectrecord() throws MXException, RemoteException {
		final String METHOD = "selectrecord()";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "selectrecord()");
		}
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		MboRemote mbo = getMbo(row);
		// Flags the app with returninputR/O set to "true" before leaving it.
		this.app.put("returninputR/O", "true");
		WebClientSession wcs = clientSession;
		// The link reuses the current request URI, so a solution row with solutionid 42 gives
		// "<uri>?event=gotoapp&value=searchsol&uniqueid=42".
		StringBuffer newUrl = new StringBuffer(wcs.getRequest().getRequestURI());
		newUrl.append("?event=gotoapp&value=");
		// Defaults to the object name itself, so names not matched below pass through unchanged as
		// the application name.
		String app = mbo.getName();
		if (mbo.getName().equalsIgnoreCase("solution")) {
			app = "searchsol";
		}
		if (mbo.getName().equalsIgnoreCase("sr")) {
			app = "viewsr";
		}
		if (mbo.getName().equalsIgnoreCase("PMSCOFFERING")
				|| mbo.getName().equalsIgnoreCase("PMSCCATALOG")) {
			app = "pmscoffcat";
		}
		if (mbo.getName().equalsIgnoreCase("PMSCCR")) {
			app = "pmscviewcr";
		}
		if (mbo.getName().equalsIgnoreCase("PMSCSRVOFF")) {
			app = "pmscshopex";
		}
		// PMSCMR rows choose by their type field: "RECURRING" in any case goes to pmsccrdr, every
		// other value to pmscview.
		if (mbo.getName().equalsIgnoreCase("PMSCMR")) {
			String type = mbo.getString("type");
			if (type.equalsIgnoreCase("RECURRING")) {
				app = "pmsccrdr";
			} else {
				app = "pmscview";
			}
		}

		newUrl.append(app);
		String offerCatalogId = null;
		// For offerings, offerid carries the offering's own itemid, while uniqueid later carries
		// the itemid of the catalog reached through row 0 of the mapping set and row 0 of its
		// catalog set.
		if (mbo.getName().equalsIgnoreCase("PMSCOFFERING")) {
			String itemId = Integer.toString(mbo.getInt("itemid"));
			newUrl.append("&offerid=" + itemId);
			MboSetRemote catalogsMap = mbo.getMboSet("PMSCCATALOGOFFMAP");
			MboSetRemote catalogs = catalogsMap.getMbo(0).getMboSet(
					"PMSCCATALOG");
			offerCatalogId = Integer.toString(catalogs.getMbo(0).getInt(
					"itemid"));
		}
		// Service offerings follow the same pattern as offerings, but through the PMSCCATOFFMAP
		// and PMSCCATDATA relationships.
		if (mbo.getName().equalsIgnoreCase("PMSCSRVOFF")) {
			String itemId = Integer.toString(mbo.getInt("itemid"));
			newUrl.append("&offerid=" + itemId);
			MboSetRemote catalogsMap = mbo.getMboSet("PMSCCATOFFMAP");
			MboSetRemote catalogs = catalogsMap.getMbo(0)
					.getMboSet("PMSCCATDATA");
			offerCatalogId = Integer.toString(catalogs.getMbo(0).getInt(
					"itemid"));
		}

		// The uniqueid value depends on the object: solutionid, ticketuid as a long for sr, itemid
		// for catalogs, the looked-up catalog itemid for both offering kinds, PMSCCRID, or mrid;
		// any other name leaves uniqueid empty.
		newUrl.append("&uniqueid=");
		if (mbo.getName().equalsIgnoreCase("solution")) {
			newUrl.append(Integer.toString(mbo.getInt("solutionid")));
		}
		if (mbo.getName().equalsIgnoreCase("sr")) {
			newUrl.append(Long.toString(mbo.getLong("ticketuid")));
		}
		if (mbo.getName().equalsIgnoreCase("PMSCCATALOG")) {
			newUrl.append(Integer.toString(mbo.getInt("itemid")));
		}
		if (mbo.getName().equalsIgnoreCase("PMSCOFFERING")) {
			newUrl.append(offerCatalogId);
		}
		if (mbo.getName().equalsIgnoreCase("PMSCCR")) {
			newUrl.append(Integer.toString(mbo.getInt("PMSCCRID")));
		}
		if (mbo.getName().equalsIgnoreCase("PMSCSRVOFF")) {
			newUrl.append(offerCatalogId);
		}
		if (mbo.getName().equalsIgnoreCase("PMSCMR")) {
			newUrl.append(Integer.toString(mbo.getInt("mrid")));
		}
		// For solutions, a NUMOFHITS row keyed by the solution id is incremented, so a stored
		// count of 5 becomes 6, and the set is saved before navigation.
		MboRemote soln = getMbo(row);
		if (soln.getName().equalsIgnoreCase("solution")) {
			MboSetRemote numHitsSet = soln.getMboSet("$NUMOFHITS", "NUMOFHITS",
					"1=1");
			// Replaces the initial 1=1 condition so the set holds only this solution's counter
			// row.
			numHitsSet.setWhere("ownerid = " + soln.getInt("solutionid"));
			MboRemote numHits = null;
			numHits = numHitsSet.getMbo(0);
			int numOfHits = 0;
			if (numHits != null) {
				numOfHits = numHits.getInt("numofhits");
				if (comLogger.isDebugEnabled()) {
					comLogger.debugNote(SearchLogHelper.class, "selectrecord",
							"the num of hits in if is @@@@" + numOfHits);
				}
				numOfHits++;
				numHits.setValue("numofhits", numOfHits);
				numHits.setValue("ownerid", soln.getInt("solutionid"));
				numHits.setValue("ownertable", "SOLUTION");
				numHits.setValue("lastviewdate", MXServer.getMXServer()
						.getDate());
				numHitsSet.save();
			} else {
				// No counter row exists yet; numOfHits is still 0, so the new row starts at 1.
				numHits = numHitsSet.add();
				if (comLogger.isDebugEnabled()) {
					comLogger.debugNote(SearchLogHelper.class, "selectrecord",
							"the num of hits in else is @@@@" + numOfHits);
				}
				numOfHits++;
				numHits.setValue("numofhits", numOfHits);
				numHits.setValue("ownerid", soln.getInt("solutionid"));
				numHits.setValue("ownertable", "SOLUTION");
				numHits.setValue("lastviewdate", MXServer.getMXServer()
						.getDate());
				numHitsSet.save();
			}
		}
		clientSession.gotoApplink(newUrl.toString());
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "selectrecord()");
		}
		return super.selectrecord();
	}

	/*
	 * Method Name :- search()
	 * Arguments :- none
	 * Description :- This method is used to get the sql matching the search criteria for each searched object. then sets the sql to datatables for search result
	 * Return :- 1
	 */
	public int search() throws Exception { 
		final String METHOD = "search";
		if (comLogger.isDebugEnabled()) { 
			comLogger.debugEntry(CLASSNAME, "search");
		}
		// Reads the query from the app's current record; an empty string throws
		// CTGRD60002E_noquery.
		String line = getMbo().getString("searchstr");
		if (line.length() <= 0) { 
			throw new TSDApplicationException(
					TSDSearchMessage.CTGRD60002E_noquery);
		}
		// At least one of the four object flags must be set; otherwise CTGRD60000E_noobjects is
		// thrown before any table is touched.
		if (!getMbo().getBoolean("issr") && !getMbo().getBoolean("issoln")
				&& !getMbo().getBoolean("isoff")
				&& !getMbo().getBoolean("iscatreq")) {
			throw new TSDApplicationException(
					TSDSearchMessage.CTGRD60000E_noobjects);
		}
		DataBean tableBean1 = app.getDataBean("objsearch_table1");
		DataBean tableBean2 = app.getDataBean("objsearch_table2");
		DataBean tableBean4 = app.getDataBean("objsearch_table4");
		DataBean tableBean5 = app.getDataBean("objsearch_table5");
		// Tables 6 and 7 stay null unless the engine reports an upgraded version, and they are
		// used only under the same isUpgrade check.
		DataBean tableBean6 = null;
		DataBean tableBean7 = null;
		/* Start Attachment 1 */

		SrmSearchEngine searchEngine = new SrmSearchEngine(getMbo());
		searchEngine.setSession(getMXSession());
		boolean isUpgrade = searchEngine.isUpgradedVersion();
		if (isUpgrade) {
			tableBean6 = app.getDataBean("objsearch_table6");
			tableBean7 = app.getDataBean("objsearch_table7");
		}

		// Each checked flag adds one SearchConfigValues name in this fixed order, so isdesc plus
		// issr gives the DESCRIPTION and SERVICE_REQUEST names; issoln, issr, isoff and iscatreq
		// act both as object selectors above and as entries here.
		ArrayList<String> field = new ArrayList<String>();

		if (comLogger.isDebugEnabled()) {
			comLogger.debugNote(SearchLogHelper.class, "searchSolutions",
					"the flag is @@@@" + getMbo().getString("isdesc"));

		}
		if (getMbo().getBoolean("isdesc"))
			field.add(SearchConfigValues.DESCRIPTION.toString());
		if (getMbo().getBoolean("issymptom"))
			field.add(SearchConfigValues.PROBLEMCODE.toString());
		if (getMbo().getBoolean("iscause"))
			field.add(SearchConfigValues.FR1CODE.toString());
		if (getMbo().getBoolean("isresoln"))
			field.add(SearchConfigValues.FR2CODE.toString());
		if (getMbo().getBoolean("isdetails"))
			field.add(SearchConfigValues.DESCRIPTION_LD.toString());
		if (getMbo().getBoolean("issoln"))
			field.add(SearchConfigValues.SOLUTION.toString());
		if (getMbo().getBoolean("issr"))
			field.add(SearchConfigValues.SERVICE_REQUEST.toString());
		if (getMbo().getBoolean("isoff"))
			field.add(SearchConfigValues.OFFER.toString());
		if (getMbo().getBoolean("iscatreq"))
			field.add(SearchConfigValues.CATALOG_REQUEST.toString());
		// The engine returns a map from result kind to SQL; setSQLInTable skips null or empty
		// entries, so tables for unselected kinds are left unchanged.
		Map<SearchConfigValues, String> sqls = searchEngine
				.searchStoringAttachments(line, field, 0L);
		setSQLInTable(sqls.get(SearchConfigValues.SOLUTION), tableBean1);
		setSQLInTable(sqls.get(SearchConfigValues.SERVICE_REQUEST), tableBean2);
		// Attachment file names are set on the solution and ticket tables after their where
		// clauses are applied, using each table's name and key column.
		searchEngine
				.setAttachmentFileName(tableBean1.getMboSet(), 
						"solution", "solutionid");
		searchEngine.setAttachmentFileName(tableBean2.getMboSet(), "ticket",
				"ticketuid");
		/* end Attachment 1 */
		/* Start Attachment 2 */

		setSQLInTable(sqls.get(SearchConfigValues.OFFER), tableBean4);
		setSQLInTable(sqls.get(SearchConfigValues.CATALOG_REQUEST), tableBean5);
		if (isUpgrade) {
			setSQLInTable(sqls.get(SearchConfigValues.OFFER_OLD), tableBean6);
			setSQLInTable(sqls.get(SearchConfigValues.CATALOG_REQUEST_OLD),
					tableBean7);

		}
		sessionContext.queueRefreshEvent();
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "search");
		}
		// Returns 1 on every successful path; failures are reported only by exceptions.
		return 1;
	}

	/*
	 * Method Name :- setSQLInTable()
	 * Arguments :- sql,tableBean
	 * Description :- it sets the sql in datatable
	 * Return :- void
	 */
	private void setSQLInTable(String sql, DataBean tableBean) {
		final String METHOD = "setSQLInTable";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "setSQLInTable");
		}
		try {
			// A non-empty clause is formatted by SqlFormat, set as the table's user where, matched
			// case-insensitively, then the table is reset and redrawn.
			if (sql != null && !sql.equals("")) { 
				SqlFormat sqf = new SqlFormat(sql);
				tableBean.setUserWhere(sqf.format());
				if (comLogger.isDebugEnabled()) { 
					comLogger.debugNote(SearchLogHelper.class, "search",
							"the sql is@@@" + sqf.format());
				}
				tableBean.setQbeCaseSensitive(false);
				tableBean.reset();
				tableBean.refreshTable();
			}
		} catch (Exception ex) {
			comLogger.errorNote(getClass(), METHOD, ex.getMessage());
		}
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "setSQLInTable");
		}
	}

	/*
	 * Method Name :- initializeApp() Arguments :- none Description :- it used
	 * for the initialization of application Return :- void
	 */
	@Override
	public void initializeApp() throws MXException, RemoteException {
		final String METHOD = "initializeApp";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "initializeApp");
		}
		// Sets issrm on the app's record before the base initialization runs.
		getMbo().setValue("issrm", true);
		super.initializeApp();
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "initializeApp");
		}
	}

	/*
	 * Variable Name :- searchEngine Return :- SrmSearchEngine object
	 * Description :- SrmSearchEngine object
	 */
	private SrmSearchEngine searchEngine = null;

	/*
	 * Returns the mbo set only for objects the search engine accepts as old
	 * mbos, otherwise null.
	 */
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		final String METHOD = "getMboSet";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "getMboSet");
		}
		// Returns null when checkOldMbo rejects the inherited mboName, so callers must handle a
		// null set.
		SrmSearchEngine searchEngine = getSearchEngine();
		MboSetRemote mboSet = null;
		if (searchEngine.checkOldMbo(mboName))
			mboSet = super.getMboSet();
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "getMboSet");
		}
		return mboSet;
	}
	/*
	 * Method Name :- getSearchEngine() Arguments :- none Description :-
	 * returns SrmSearchEngine object Return :- SrmSearchEngine object
	 */
	public SrmSearchEngine getSearchEngine() throws MXException,
			RemoteException {
		final String METHOD = "getSearchEngine";
		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "getSearchEngine");
		}
		// Builds the engine once per bean, on first use, from a new OBJECTSEARCH record added to a
		// session-level set, then reuses it; this is separate from the engine that search creates
		// on the app's current record.
		if (searchEngine == null) {
			MXSession mxSession = getMXSession();
			MboSetRemote mboRefSet = mxSession.getMboSet("OBJECTSEARCH");
			MboRemote mboRef = mboRefSet.add();
			searchEngine = new SrmSearchEngine(mboRef);
			searchEngine.setSession(mxSession);
		}
		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "getSearchEngine");
		}
		return searchEngine;
	}

}
