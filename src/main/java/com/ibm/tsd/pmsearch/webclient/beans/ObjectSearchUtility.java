package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.tsd.TSDSearchMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsearch.app.SearchConfigValues;
import com.ibm.tsd.pmsearch.app.SrmSearchEngine;
import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboQbe;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class ObjectSearchUtility 
{
	/**
	 * Used as the logging class for this utility's messages.
	 */
	private static final Class<ObjectSearchDataBean> CLASSNAME = ObjectSearchDataBean.class;
	SearchLogHelper comLogger = SearchLogHelper.getInstance();
	static final String BEAN_NAME = "ObjectSearchUtility";

	/**
	 * Called when the search button is pressed in the Incident application.
	 * <p>
	 * @param app The application object of the UI performing the search.
	 * @param mbo The MboRemote of which the search results are based on.
	 * @param session The current session with the user information.
	 * @throws Exception
	 */
	public int newincidentsearch(AppInstance app, MboRemote mbo, MXSession session) throws Exception
	{     
		// Exactly one object flag is set. doSearch checks the flags in the order solution, SR,
		// problem, incident.
		mbo.setValue("issr", false);
		mbo.setValue("isprob", false);
		mbo.setValue("issoln", false);
		mbo.setValue("isinc", true);

		String additionalWhere = "";

		String appMboName = app.getDataBean().getMbo().getName();

		// only filter out these items if the current MBO is NOT from a 
		// POP-UP dialog
		if( !appMboName.equals("SOLUTION") && 
				!( app.getDataBean() instanceof ObjectSearchAppBean ) )
		{
			// Single quotes are doubled so the id stays one SQL string literal. Example: O'Neil
			// becomes O''Neil.
			String ticketid = app.getDataBean().getMbo().getString("ticketid").replace("'", "''");
			additionalWhere = "ticketid != '" + ticketid + "' and ";
			additionalWhere += "ticketid not in (select relatedreckey from relatedrecord where recordkey='" +  ticketid + "' and relatedrecclass='INCIDENT') ";
		}

		if(mbo.getBoolean("isshowactiveglobal"))
		{
			// " and " is added only when an earlier filter exists, so the clause never starts with
			// "and".
			if(additionalWhere.trim().length()>0) additionalWhere += " and ";
			additionalWhere += " isglobal=1 and status not in (select value from synonymdomain where domainid='INCIDENTSTATUS' and maxvalue in ('CLOSED', 'RESOLVED')) ";
		}
		else if(mbo.getBoolean("isshowopeninc"))
		{
			if(additionalWhere.trim().length()>0) additionalWhere += " and ";
			additionalWhere += " status not in (select value from synonymdomain where domainid='INCIDENTSTATUS' and maxvalue in ('CLOSED', 'RESOLVED')) ";
		}

		return doSearch(additionalWhere, app, mbo, session);

	}// end newincidentsearch

	/**
	 * Called when the search button is pressed in the SR application.
	 * <p>
	 * @param app The application object of the UI performing the search.
	 * @param mbo The MboRemote of which the search results are based on.
	 * @param session The current session with the user information.
	 * @throws Exception
	 */
	public int newsrsearch(AppInstance app, MboRemote mbo, MXSession session) throws Exception
	{     
		mbo.setValue("issr", true);
		mbo.setValue("issoln", false);
		mbo.setValue("isprob", false);
		mbo.setValue("isinc", false);

		String additionalWhere = "";

		String appMboName = app.getDataBean().getMbo().getName();

		// only filter out these items if the current MBO is NOT from a 
		// POP-UP dialog
		if( !appMboName.equals("SOLUTION") && 
				!( app.getDataBean() instanceof ObjectSearchAppBean ) )
		{
			String ticketid = app.getDataBean().getMbo().getString("ticketid").replace("'", "''");
			additionalWhere = "ticketid != '" + ticketid + "' and ";
			// This prefix ends in "and " because the status filter below is always appended for
			// SRs.
			additionalWhere += "ticketid not in (select relatedreckey from relatedrecord where recordkey='" +  ticketid + "' and relatedrecclass='SR') and ";
		}

		// SRs whose status maps to the internal value SR are always excluded, in the dialog as
		// well as in the application.
		additionalWhere += " status not in (select value from synonymdomain where domainid='SRSTATUS' and maxvalue in ('SR')) ";

		return doSearch(additionalWhere, app, mbo, session);

	}// end newsrsearch


	/**
	 * Called when the search button is pressed in the Problem application.
	 * <p>
	 * @param app The application object of the UI performing the search.
	 * @param mbo The MboRemote of which the search results are based on.
	 * @param session The current session with the user information.
	 * @throws Exception
	 */
	public int newproblemsearch(AppInstance app, MboRemote mbo, MXSession session) throws Exception
	{     
		mbo.setValue("issr", false);
		mbo.setValue("isprob", true);
		mbo.setValue("issoln", false);
		mbo.setValue("isinc", false);

		String additionalWhere = "";

		String appMboName = app.getDataBean().getMbo().getName();

		// only filter out these items if the current MBO is NOT from a 
		// POP-UP dialog
		if( !appMboName.equals("SOLUTION") && 
				!( app.getDataBean() instanceof ObjectSearchAppBean ) )
		{
			String ticketid = app.getDataBean().getMbo().getString("ticketid").replace("'", "''");
			additionalWhere = "ticketid != '" + ticketid + "' and ";
			additionalWhere += "ticketid not in (select relatedreckey from relatedrecord where recordkey='" +  ticketid + "' and relatedrecclass='PROBLEM') ";          
		}

		if(mbo.getBoolean("isshowactiveknown"))
		{
			if(additionalWhere.trim().length()>0) additionalWhere += " and ";
			additionalWhere += " isknownerror=1 and status not in (select value from synonymdomain where domainid='PROBLEMSTATUS' and maxvalue in ('CLOSED')) ";
		}
		else if(mbo.getBoolean("isshowopenprob"))
		{
			if(additionalWhere.trim().length()>0) additionalWhere += " and ";
			additionalWhere += " status not in (select value from synonymdomain where domainid='PROBLEMSTATUS' and maxvalue in ('CLOSED')) ";
		}
		
		return doSearch(additionalWhere, app, mbo, session);

	}// end newproblemsearch


	/**
	 * Called when the search button is pressed in the Solution application.
	 * <p>
	 * @param app The application object of the UI performing the search.
	 * @param mbo The MboRemote of which the search results are based on.
	 * @param session The current session with the user information.
	 * @throws Exception
	 */
	public int newsolutionsearch(AppInstance app, MboRemote mbo, MXSession session) throws Exception
	{     
		mbo.setValue("issoln", true);
		mbo.setValue("issr", false);
		mbo.setValue("isprob", false);
		mbo.setValue("isinc", false);

		String additionalWhere = "";

		// if we're not in a popup get the current solution's number
		if( !(app.getDataBean() instanceof ObjectSearchAppBean) && 
				app.getDataBean().getMbo().getName().equalsIgnoreCase("solution") ) 
		{
			// In the Solution application only the current solution itself is excluded.
			additionalWhere = "solution != '" + app.getDataBean().getMbo().getString("solution").replace("'", "''") + "' ";
		}

		return doSearch(additionalWhere, app, mbo, session);
	}

	/**
	 * Called when the knowledge management search button is pressed in any application.
	 * <p>
	 * @param app The application object of the UI performing the search.
	 * @param session The current session with the user information.
	 * @throws Exception
	 */
	public int newkmsearch(WebClientSession session, AppInstance app) throws Exception
	{
		setKmEvents(session, app);
		// Always returns 1. The knowledge base launches run later as queued events.
		return 1;
	}


	/**
	 * Actual search function.
	 * <p>
	 * @param app The application object of the UI performing the search.
	 * @param additionalWhere Any additional where clause to use on the object.
	 * @param mbo The MboRemote of which the search results are based on.
	 * @param session The current session with the user information.
	 * @throws Exception
	 */
	private int doSearch( String additionalWhere, AppInstance app, MboRemote mbo, MXSession session) throws Exception
	{
		final String METHOD = "doSearch";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD);
		}

		//search
		String line;

		comLogger.debugNote(CLASSNAME, METHOD, "Entering doSearch");

		line = mbo.getString("searchstr");

		// Collapses doubled quotes, so the input ""a b"" becomes "a b".
		String expr = "\"\"";
		String substitute = "\"";
		line = line.replaceAll(expr, substitute);

		line = line.trim();

		comLogger.debugNote(CLASSNAME, METHOD, "Searching for: " + line);

		boolean onlyUseQbe = false;
		boolean attachmenOnly = false;

		DataBean solution_search_results = app.getDataBean("solution_search_results");
		DataBean incident_search_results = app.getDataBean("incident_search_results");
		DataBean sr_search_results	= app.getDataBean("sr_search_results");
		DataBean problem_search_results = app.getDataBean("problem_search_results");

		
		if(line.length()<=0)
		{

			// no lucene search string.  See if there is anything in qbe
			Collection<String> expressions = new Vector<String>();

			if(mbo.getBoolean("issoln"))
				expressions = solution_search_results.getQbeAttributes().values();
			else if(mbo.getBoolean("issr"))
				expressions = sr_search_results.getQbeAttributes().values();
			else if(mbo.getBoolean("isprob"))
			{
				expressions = problem_search_results.getQbeAttributes().values();
				// With an empty search string, the status checkboxes alone are enough to run a
				// QBE-only search instead of showing all records.
				onlyUseQbe |= mbo.getBoolean("isshowactiveknown") | mbo.getBoolean("isshowopenprob");
			}
			else if(mbo.getBoolean("isinc"))
			{
				expressions = incident_search_results.getQbeAttributes().values();
				// As with problems, the incident status checkboxes count as a filter even when no
				// QBE value is entered.
				onlyUseQbe |= mbo.getBoolean("isshowactiveglobal") | mbo.getBoolean("isshowopeninc");
			}

			// Any non-empty QBE value on the chosen results bean switches the search to QBE only.
			for(String str : expressions)
			{
				if(str != null && str.length()>0)
				{
					onlyUseQbe = true;
					break;
				}
			}

			// there is also nothing in qbe
			if(!onlyUseQbe)
			{
				//let's show all records
				if( mbo.getBoolean("issoln"))
				{
					showAllRecords(mbo, additionalWhere, solution_search_results);		
				}
				else if(mbo.getBoolean("issr"))
				{
					showAllRecords(mbo, additionalWhere, sr_search_results);
				}

				else if(mbo.getBoolean("isprob"))
				{
					showAllRecords(mbo, additionalWhere, problem_search_results);					
				}

				else if(mbo.getBoolean("isinc"))
				{
					showAllRecords(mbo, additionalWhere, incident_search_results);
				}

				return 1;
			}
		}

		// Error out when no object type flag is set, because there would be no results table to
		// fill.
		if (mbo.getString("isinc").equalsIgnoreCase("N") &&
				mbo.getString("isprob").equalsIgnoreCase("N")&&
				mbo.getString("issr").equalsIgnoreCase("N") &&
				mbo.getString("issoln").equalsIgnoreCase("N")){
			throw new TSDApplicationException(TSDSearchMessage.CTGRD60000E_noobjects);
		}

		MXServer mxServer = MXServer.getMXServer();

		// A new OBJECTSEARCH record is added as the system user only to host the search engine.
		MboSetRemote mboSet = mxServer.getMboSet("OBJECTSEARCH", mxServer.getSystemUserInfo()); 
		SrmSearchEngine searchEngine = new SrmSearchEngine(mboSet.add());
		searchEngine.setSession(session);

		ArrayList<String> field = new ArrayList<String>();

		if (comLogger.isDebugEnabled()){
			comLogger.debugNote(SearchLogHelper.class, "searchSolutions", 
			"the flag is @@@@"+mbo.getString("isdesc"));
		}
		//search for solutions    
		if(mbo.getBoolean("isdesc"))
		{
			field.add(SearchConfigValues.DESCRIPTION.toString());
		}

		if(mbo.getBoolean("issymptom"))
		{
			field.add(SearchConfigValues.PROBLEMCODE.toString());
		}

		if(mbo.getBoolean("iscause"))
		{
			field.add(SearchConfigValues.FR1CODE.toString());
		}

		if(mbo.getBoolean("isresoln"))
		{
			field.add(SearchConfigValues.FR2CODE.toString());
		}

		if(mbo.getBoolean("isdetails"))
		{
			field.add(SearchConfigValues.DESCRIPTION_LD.toString());
		}

		if(mbo.getBoolean("issoln"))
		{
			field.addAll(searchEngine.getSolutionAttrbtsList());
			//this is needed to get the QBE solution fields words.
			field.add(SearchConfigValues.SOLUTION_ALL.toString());
		}
		if(mbo.getBoolean("issr"))
		{
			field.addAll(searchEngine.getTicktAttrbts());
			field.add(SearchConfigValues.SERVICE_REQUEST_ALL.toString());
		}
		if(mbo.getBoolean("isprob"))
		{
			field.addAll(searchEngine.getTicktAttrbts());
			field.add(SearchConfigValues.PROBLEM.toString());
		}
		if(mbo.getBoolean("isinc"))
		{
			field.addAll(searchEngine.getTicktAttrbts());
			field.add(SearchConfigValues.INCIDENT.toString());
		}

		// Stays 0 when there is no owner or when the owner is a solution. Otherwise it is the
		// owner's ticketuid.
		long tktuid = 0;//for root cause and solution

		if (mbo.getOwner() != null && !mbo.getOwner().getName().equalsIgnoreCase("solution"))
		{     
			tktuid = mbo.getOwner().getLong("ticketuid");
		}
		Map<SearchConfigValues, String> sqls = null;

		// within the search applications only the attachments are searched
		String appName = app.getId();
		if (!onlyUseQbe)
		{
			try{
				// App ids matching this list search attachments only, and the field list is
				// cleared. Other apps search the chosen fields and attachments together.
				if (appName.matches("(incident)|(problem)|(solution)|(sr)|(objsearch)"))
				{	
					comLogger.debugNote(CLASSNAME, METHOD, "Searching only for Attachments, current app: "+appName);
					field.clear();
					sqls = searchEngine.searchAttachments(line, tktuid);
					attachmenOnly = true;
				}
				else
					sqls = searchEngine.searchStoringAttachments(line, field, tktuid);
			}
			catch(Exception e){
				// failures of the attachment-only search are ignored
				if (!appName.matches("(incident)|(problem)|(solution)|(sr)|(objsearch)"))
					throw e;
			}

		}
		// The trailing " and " binds the caller's filter to the Lucene and QBE pieces added below.
		// When only QBE is used, the filter is the whole clause and must not end in "and".
		if (!onlyUseQbe&&additionalWhere .trim().length()>0) additionalWhere += " and ";

		// set results for solutions 
		if(mbo.getBoolean("issoln"))
		{
			String sql = additionalWhere;

			if( !onlyUseQbe )
			{

				String luceneWhereclause = null;

				if (sqls != null) {
					comLogger.debugNote(CLASSNAME, METHOD, 
							"Lucene whereclause piece: "+sqls.get(SearchConfigValues.SOLUTION_ALL));  
					luceneWhereclause = sqls.get(SearchConfigValues.SOLUTION_ALL);
				}
				String operator = " ";
				// A Lucene piece ending in "null" or "1=0" is treated as matching nothing. It is
				// then left out, and the operator stays " " so the QBE piece below is not joined
				// with "or".
				if(luceneWhereclause != null && ! luceneWhereclause.matches("(.*null$)|(.*1=0$)") )
				{
					sql += luceneWhereclause;
					operator = " or ";
				}

				// A null date clause skips the field QBE piece entirely. An empty one keeps the
				// piece but with no date bound.
				String whereDate = searchEngine.getLastUpdateDateWhereclause("solution.success.date");

				if (whereDate != null)
				{

					MboSetRemote tempMboSet = mxServer.getMboSet("SOLUTION",mxServer.getSystemUserInfo()); 
					comLogger.debugNote(CLASSNAME, METHOD, 
							"tempMBOset name: "+tempMboSet.getName()+" - count:"+tempMboSet.count());

					UserInfo userInfo =  app.getWebClientSession().getUserInfo();

					MboQbe tempQbe = new MboQbe( tempMboSet.getMboSetInfo(), 
							userInfo.getLocale(), 
							userInfo.getTimeZone(),
							tempMboSet.processML(),
							userInfo);

					// These columns are matched with OR against the search text after Lucene
					// operators are removed. The same list is used for the table prefix.
					String[] fields = {	"DESCRIPTION",
										"DESCRIPTION_LONGDESCRIPTION",
										"PROBLEMCODE_LONGDESCRIPTION", 
										"FR1CODE_LONGDESCRIPTION",
										"FR2CODE_LONGDESCRIPTION",
										"KEYWORDS"};

					tempQbe.setOperatorOr();
					tempQbe.setQbe( fields, 
							stripLuceneLogicalOperators(line, app.getWebClientSession()) );

					comLogger.debugNote(CLASSNAME, METHOD, 
							"temp MBO whereclause: "+ tempQbe.getWhere() ); 

					// The date bound is added only when it is non-empty and the search is not
					// attachment-only. Otherwise the field QBE is or-joined on its own.
					if( !whereDate.isEmpty() && !attachmenOnly)
						sql += operator + "(" + whereDate + " and " + addTablePrefix("SOLUTION", fields, tempQbe.getWhere()) + ")";
					else
						sql += operator + " " +  addTablePrefix("SOLUTION", fields, tempQbe.getWhere());

					// The temporary set and QBE are used only to build the clause, and these
					// references are cleared once it is built.
					tempMboSet.close();
					tempMboSet = null;
					tempQbe = null;

					comLogger.debugNote(CLASSNAME, METHOD, 
							"Complete whereclause: "+ sql ); 
				}							

			}

			sql = groupSearchPiece(additionalWhere, sql);
			// The bean's QBE is captured before setSQLInTable resets the bean, then applied again
			// afterwards.
			Hashtable<String,String> qbe = solution_search_results.getQbeAttributes();
			setSQLInTable(mbo, sql, solution_search_results);	
			updateQbe( qbe, solution_search_results );

			searchEngine.setAttachmentFileName(solution_search_results.getMboSet(),"solution", "solutionid");
		}
		// set datas to incidents 
		if(mbo.getBoolean("isinc"))
		{

			String sql = additionalWhere;

			if( !onlyUseQbe )
			{

				String luceneWhereclause = null;

				if (sqls != null) {
					comLogger.debugNote(CLASSNAME, METHOD, 
							"Lucene whereclause piece: "+sqls.get(SearchConfigValues.INCIDENT));  
					luceneWhereclause = sqls.get(SearchConfigValues.INCIDENT);
				}
				String operator = " ";
				if(luceneWhereclause != null && ! luceneWhereclause.matches("(.*null$)|(.*1=0$)") )
				{
					sql += luceneWhereclause;
					operator = " or ";
				}

				String whereDate = searchEngine.getLastUpdateDateWhereclause("incident.success.date");

				if (whereDate != null)
				{

					MboSetRemote tempMboSet = mxServer.getMboSet("INCIDENT",mxServer.getSystemUserInfo()); 
					comLogger.debugNote(CLASSNAME, METHOD, 
							"tempMBOset name: "+tempMboSet.getName()+" - count:"+tempMboSet.count());

					UserInfo userInfo =  app.getWebClientSession().getUserInfo();

					MboQbe tempQbe = new MboQbe( tempMboSet.getMboSetInfo(), 
							userInfo.getLocale(), 
							userInfo.getTimeZone(),
							tempMboSet.processML(),
							userInfo);

					String[] fields = {"DESCRIPTION","DESCRIPTION_LONGDESCRIPTION"};

					tempQbe.setOperatorOr();
					tempQbe.setQbe( fields, 
							stripLuceneLogicalOperators(line, app.getWebClientSession()) );

					comLogger.debugNote(CLASSNAME, METHOD, 
							"temp MBO whereclause: "+ tempQbe.getWhere() ); 

					if( !whereDate.isEmpty() && !attachmenOnly)
						sql += operator + "(" + whereDate + " and " + addTablePrefix("INCIDENT", fields, tempQbe.getWhere()) + ")";
					else
						sql += operator + " " + addTablePrefix("INCIDENT", fields, tempQbe.getWhere());
					tempMboSet.close();

					tempMboSet = null;
					tempQbe = null;

					comLogger.debugNote(CLASSNAME, METHOD, 
							"Complete whereclause: "+ sql ); 
				}							

			}

			sql = groupSearchPiece(additionalWhere, sql);
			Hashtable<String,String> qbe = incident_search_results.getQbeAttributes();
			setSQLInTable(mbo, sql, incident_search_results);
			updateQbe( qbe, incident_search_results );
			searchEngine.setAttachmentFileName(incident_search_results.getMboSet(),"ticket", "ticketuid");
		}
		// set datas to  srs
		if(mbo.getBoolean("issr"))	
		{

			String sql = additionalWhere;

			if( !onlyUseQbe )
			{

				String luceneWhereclause = null;

				if (sqls != null) {
					comLogger.debugNote(CLASSNAME, METHOD, 
							"Lucene whereclause piece: "+sqls.get(SearchConfigValues.SERVICE_REQUEST_ALL));  
					luceneWhereclause = sqls.get(SearchConfigValues.SERVICE_REQUEST_ALL);
				}
				String operator = " ";
				if(luceneWhereclause != null && ! luceneWhereclause.matches("(.*null$)|(.*1=0$)") )
				{
					sql += luceneWhereclause;
					operator = " or ";
				}

				String whereDate = searchEngine.getLastUpdateDateWhereclause("sr.success.date");

				if (whereDate != null)
				{

					MboSetRemote tempMboSet = mxServer.getMboSet("SR",mxServer.getSystemUserInfo()); 
					comLogger.debugNote(CLASSNAME, METHOD, 
							"tempMBOset name: "+tempMboSet.getName()+" - count:"+tempMboSet.count());

					UserInfo userInfo =  app.getWebClientSession().getUserInfo();

					MboQbe tempQbe = new MboQbe( tempMboSet.getMboSetInfo(), 
							userInfo.getLocale(), 
							userInfo.getTimeZone(),
							tempMboSet.processML(),
							userInfo);

					String[] fields = {"DESCRIPTION","DESCRIPTION_LONGDESCRIPTION"};

					tempQbe.setOperatorOr();
					tempQbe.setQbe( fields, 
							stripLuceneLogicalOperators(line, app.getWebClientSession()) );

					comLogger.debugNote(CLASSNAME, METHOD, 
							"temp MBO whereclause: "+ tempQbe.getWhere() ); 

					if( !whereDate.isEmpty() && !attachmenOnly)
						sql += operator + "(" + whereDate + " and " + addTablePrefix("SR", fields, tempQbe.getWhere()) + ")";
					else
						sql += operator + " " + addTablePrefix("SR", fields, tempQbe.getWhere());
					tempMboSet.close();

					tempMboSet = null;
					tempQbe = null;

					comLogger.debugNote(CLASSNAME, METHOD, 
							"Complete whereclause: "+ sql ); 
				}							

			}

			sql = groupSearchPiece(additionalWhere, sql);
			Hashtable<String,String> qbe = sr_search_results.getQbeAttributes();
			setSQLInTable(mbo, sql, sr_search_results);
			updateQbe( qbe, sr_search_results );
			searchEngine.setAttachmentFileName(sr_search_results.getMboSet(),"ticket", "ticketuid");
		}
		// set datas to problems
		if(mbo.getBoolean("isprob"))
		{   

			String sql = additionalWhere;

			if( !onlyUseQbe )
			{

				String luceneWhereclause = null;

				if (sqls != null) {
					comLogger.debugNote(CLASSNAME, METHOD, 
							"Lucene whereclause piece: "+sqls.get(SearchConfigValues.PROBLEM));  
					luceneWhereclause = sqls.get(SearchConfigValues.PROBLEM);
				}
				String operator = " ";
				if(luceneWhereclause != null && ! luceneWhereclause.matches("(.*null$)|(.*1=0$)") )
				{
					sql += luceneWhereclause;
					operator = " or ";
				}

				String whereDate = searchEngine.getLastUpdateDateWhereclause("problem.success.date");

				if (whereDate != null)
				{

					MboSetRemote tempMboSet = mxServer.getMboSet("PROBLEM",mxServer.getSystemUserInfo()); 
					comLogger.debugNote(CLASSNAME, METHOD, 
							"tempMBOset name: "+tempMboSet.getName()+" - count:"+tempMboSet.count());

					UserInfo userInfo =  app.getWebClientSession().getUserInfo();

					MboQbe tempQbe = new MboQbe( tempMboSet.getMboSetInfo(), 
							userInfo.getLocale(), 
							userInfo.getTimeZone(),
							tempMboSet.processML(),
							userInfo);

					String[] fields = {	"DESCRIPTION",
							"DESCRIPTION_LONGDESCRIPTION"};

					tempQbe.setOperatorOr();
					tempQbe.setQbe( fields, 
							stripLuceneLogicalOperators(line, app.getWebClientSession()) );

					comLogger.debugNote(CLASSNAME, METHOD, 
							"temp MBO whereclause: "+ tempQbe.getWhere() ); 

					if( !whereDate.isEmpty() && !attachmenOnly)
						sql += operator + "(" + whereDate + " and " + addTablePrefix("PROBLEM", fields, tempQbe.getWhere()) + ")";
					else
						sql += operator + " " + addTablePrefix("PROBLEM", fields, tempQbe.getWhere());
					tempMboSet.close();

					tempMboSet = null;
					tempQbe = null;

					comLogger.debugNote(CLASSNAME, METHOD, 
							"Complete whereclause: "+ sql ); 
				}							

			}

			sql = groupSearchPiece(additionalWhere, sql);
			Hashtable<String,String> qbe = problem_search_results.getQbeAttributes();
			setSQLInTable(mbo, sql, problem_search_results);
			updateQbe( qbe, problem_search_results );
			searchEngine.setAttachmentFileName(problem_search_results.getMboSet(),"ticket", "ticketuid");
		}
		mboSet.close();

		if (comLogger.isDebugEnabled()){
			comLogger.debugExit(CLASSNAME, METHOD);
		}

		return 1;

	}  // end doSearch   

	/**
	 * This method return a modified where clause by adding an prefix.  For example assume the following:
	 * where clause = "where X"
	 * X = "X1|X2|..."
	 * 
	 * modified where clause = "where X"
	 * X = "table.X1|table.X2|..."
	 * 
	 * This method is meant to work on any databases except for Microsoft SQL
	 * 
	 * performance overhead will probably equal to the number of MBO fields you pass in as the fields parameters
	 * 
	 * @param table The table name to be replaced with
	 * @param fields a list of valid fields of the table
	 * @param whereclause The where clause to modify
	 * @return whereClause with modified fields
	 */
	private String addTablePrefix( String table, String[] fields,  String whereclause )
	{
		final String METHOD = "addTablePrefix";
		
		try
		{
			//check to make sure it is not microsoft SQL
			String dbType = MXServer.getMXServer().getDatabaseProductName();
			dbType = dbType.toUpperCase();

			// On a Microsoft database the where clause is returned unchanged, with no prefixes.
			if( dbType.indexOf("MICROSOFT") >= 0  )
			{
				comLogger.debugNote(CLASSNAME, METHOD,"Found Microsoft database, skipping method addTablePrefix");
				return whereclause;
			}

			StringBuffer fieldsDebug = new StringBuffer();
			fieldsDebug.append("(");

			for( String field: fields)
			{
				fieldsDebug.append(field + "; ");
			}
			fieldsDebug.append(")");

			comLogger.debugNote(CLASSNAME, METHOD, 
					"passing args table: "+ table+ ", fields: " + fieldsDebug.toString() + ", whereclause: "+
					whereclause); 

			StringBuffer prefixMatch = new StringBuffer();


			for( String field: fields)
			{

				comLogger.debugNote(CLASSNAME, METHOD,"Processing field: "+field);

				//build new pattern, protect backslash (\') and Quotation (\")
				prefixMatch.delete(0,prefixMatch.length());       
				// Builds a case-insensitive pattern for one whole field name. The lookbehinds skip
				// a name that follows an apostrophe, a double quote or a dot. A dot means the name
				// is already prefixed, so a second pass leaves it alone. Because "_" is a word
				// character, DESCRIPTION does not match inside DESCRIPTION_LONGDESCRIPTION.
				// Example with table "SOLUTION": "description like '%x%'" becomes
				// "solution.DESCRIPTION like '%x%'".
				prefixMatch.append("(?<!\\')(?<!\")(?<!\\.)\\b"+field+"\\b");


				Pattern pattern = Pattern.compile(prefixMatch.toString(), Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(whereclause);

				if(matcher.find())
				{
					comLogger.debugNote(CLASSNAME, METHOD,"field found! replacing "+field+" on whereclause");
					// The table name is lowercased and the field is written in the case it has in
					// the array. Every unprefixed occurrence is replaced, not only the first one
					// found.
					whereclause = matcher.replaceAll(table.toLowerCase()+"."+field);
				}

			}

		}
		catch( RemoteException e)
		{
			e.printStackTrace();
		}

		return whereclause;
	}               


	/**
	 * This method simply strips out and replaces all characters that lucene uses as logical operators
	 * 
	 * @param line
	 * @param webClientSession 
	 * 
	 * @return the line with those characters replaced by spaces
	 */
	private String stripLuceneLogicalOperators(String line, WebClientSession webClientSession )
	{
		// Matches the Lucene operator characters $ " ? ( ) * ~.
		String regex = "\\$|\"|\\?|\\(|\\)|\\*|\\~" ;

		// The user is warned once if any of these characters is present, because they are blanked
		// out before the database QBE runs.
		if(line.matches(".*[" + regex + "].*"))
			webClientSession.showMessageBox("pmschmessages","luceneIndexGapWarn",null);

		// Each operator becomes a space, so "(net*)" becomes " net  ".
		return line.replaceAll(regex," ");
	}


	/**
	 * Groups the search pieces appended after the filter so they are joined to it as one
	 * clause. Without search pieces the filter's trailing " and " is dropped.
	 */
	private String groupSearchPiece(String filter, String sql)
	{
		String piece = sql.substring(filter.length()).trim();
		if (piece.length() > 0)
			return filter + "(" + piece + ")";
		return filter.endsWith(" and ") ? filter.substring(0, filter.length() - 5) : filter;
	}

	/**
	 * Update the qbe in a databean.
	 * <p>
	 * @param qbeAttrs The qbe attributes and expressions to apply.
	 * @param bean The DataBean to be updated.
	 */
	private void updateQbe( Hashtable<String, String> qbeAttrs, DataBean bean )	
	{
		try
		{
			//first clear existing qbe
			bean.resetQbe();

			for (String key: qbeAttrs.keySet() )
			{
				//update new qbe
				try
				{
					// A key that is not an attribute of the bean throws. It is skipped so the
					// remaining keys still apply.
					bean.setQbe( key, qbeAttrs.get(key) );
				}
				// Just ignore it this will throw an exception if name is not an attribute
				catch (MXException e)
				{
				}
			}

		}
		catch (MXException e)
		{
			comLogger.logException(CLASSNAME, "updateQbe", e);
		}
		catch (RemoteException e)
		{
			comLogger.logException(CLASSNAME, "updateQbe", e);
		}
	}


	public void setQbe(WebClientSession mySession,
			AppInstance app,
			DataBean list,
			String attribute,
			String expression,
			boolean propagateQbe)
	throws MXException {

		String srcId = mySession.getCurrentEvent().getTargetId();

		// Propagates only for events whose target id starts with "sync_". The bean type of the
		// list decides which cast is used for all four result beans.
		if (propagateQbe && srcId.startsWith("sync_"))
		{
			//   DO prop

			if( list instanceof ObjectSearchDataBean )
			{
				handleOSDataBean(app, list, attribute, expression);
			}
			else
			{
				handleOSAppBean(app, list, attribute, expression);
			}
		}
	}

	private void handleOSDataBean(AppInstance app, DataBean list,
			String attribute, String expression) throws MXException {
		ObjectSearchDataBean objSrIns;
		objSrIns = (ObjectSearchDataBean) app.getDataBean("solution_search_results");
		// Null beans and the source list itself are skipped. setQbeNoPropagate keeps the copy from
		// propagating back.
		if (objSrIns != null && objSrIns != list) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);              

		}
		objSrIns = (ObjectSearchDataBean) app.getDataBean("incident_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchDataBean) app.getDataBean("sr_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchDataBean) app.getDataBean("problem_search_results");
		if (objSrIns != null && objSrIns != list) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
	}

	private void handleOSAppBean(AppInstance app, DataBean list,
			String attribute, String expression) throws MXException {

		//  for actual popups
		ObjectSearchAppBean objSrIns;
		objSrIns = (ObjectSearchAppBean) app.getDataBean("solution_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);              
		}
		objSrIns = (ObjectSearchAppBean) app.getDataBean("incident_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchAppBean) app.getDataBean("sr_search_results");
		if (objSrIns != null && objSrIns != list) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchAppBean) app.getDataBean("problem_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
	}

	public void setQbe(WebClientSession mySession,
			AppInstance app,
			DataBean list,
			String attribute,
			MboSetRemote expression,
			boolean propagateQbe)
	throws MXException {

		String srcId = mySession.getCurrentEvent().getTargetId();

		// Also propagates when the list's return component id starts with "sync_", as with
		// selection dialogs.
		if (propagateQbe && (srcId.startsWith("sync_") || (list.getReturnComponent() != null && list.getReturnComponent().getId().startsWith("sync_")) ))
		{
			//   DO prop

			if(  list instanceof ObjectSearchDataBean )
			{
				handleOSDataBean(app, list, attribute, expression);
			}
			else
			{
				handleOSAppBean(app, list, attribute, expression);
			}
		}                          
	}

	private void handleOSDataBean(AppInstance app, DataBean list,
			String attribute, MboSetRemote expression) throws MXException {
		ObjectSearchDataBean objSrIns;
		objSrIns = (ObjectSearchDataBean) app.getDataBean("solution_search_results");
		if (  objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);              

		}
		objSrIns = (ObjectSearchDataBean) app.getDataBean("incident_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchDataBean) app.getDataBean("sr_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchDataBean) app.getDataBean("problem_search_results");
		if (objSrIns != null && objSrIns != list) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
	}

	private void handleOSAppBean(AppInstance app, DataBean list,
			String attribute, MboSetRemote expression) throws MXException {

		//  for actual popups
		ObjectSearchAppBean objSrIns;
		objSrIns = (ObjectSearchAppBean) app.getDataBean("solution_search_results");
		if (objSrIns != null && objSrIns != list  ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);              

		}
		objSrIns = (ObjectSearchAppBean) app.getDataBean("incident_search_results");
		if (objSrIns != null && objSrIns != list ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchAppBean) app.getDataBean("sr_search_results");
		if (objSrIns != null && objSrIns != list  ) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}
		objSrIns = (ObjectSearchAppBean) app.getDataBean("problem_search_results");
		if (objSrIns != null && objSrIns != list) {
			objSrIns.setQbeNoPropagate(
					attribute,
					expression);

		}

	}

	/**
	 * Handle if the user clicks on a knowledge management base on a selection dialog. In this case, 
	 * we will need to hop through all the pop ups, so that we reach the one that originally started this.
	 * 
	 * @param clientSession Current session with the use information.
	 * @param app Application object of interface that performed this search and opened the dialog.
	 * @throws Exception
	 */
	private void setKmEvents( WebClientSession clientSession, AppInstance app )
	throws Exception
	{
		final String METHOD = "setKmEvents";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD);
		}
		WebClientEvent event = clientSession.getCurrentEvent();

		Object newEvenValue[] = null;

		List<String> kms = getSelectedKms(app);

		// With nothing selected the user is told to pick a knowledge base, no events are queued,
		// and the caller still returns 1.
		if( kms.size() == 0 )
		{
			app.getWebClientSession().forceMessagesToMainPage(false);
			app.getWebClientSession().showMessageBox("pmschmessages","selectKnowledgeBase",null);
		}




		for( String km : kms )
		{
			// The first queued event is LAUNCHENTRY and each later one is LAUNCHENTRYDIRECT. Each
			// carries the original event and the entry name.
			String entryType = (newEvenValue == null) ? "LAUNCHENTRY" : "LAUNCHENTRYDIRECT";

			newEvenValue = new Object[2]; 
			newEvenValue[0] = event;
			newEvenValue[1] = km;

			WebClientEvent newEvent = new WebClientEvent(entryType, 
					event.getTargetId(),newEvenValue, clientSession);

			clientSession.queueEvent(newEvent);
		}

		if (comLogger.isDebugEnabled()){
			comLogger.debugExit(CLASSNAME, METHOD);
		}
	}


	/**
	 * Helper method to queue knowledge dialogs.
	 * @param app Application object of interface that performed this search and opened the dialog.
	 * @return A list of the knowledge base name selected.
	 * @throws Exception
	 */
	private List<String> getSelectedKms( AppInstance app )
	throws Exception
	{
		final String METHOD = "getSelectedKms";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD);
		}

		DataBean km_list = app.getDataBean("km_list");
		MboSetRemote set = km_list.getMboSet();



		// Copies the selection into a list before it is read.
		List<MboRemote> selected = new ArrayList<MboRemote>( set.getSelection() );

		List<String> kms = new ArrayList<String>();

		for( MboRemote mbo : selected )
		{
			// Each selected row adds its LAUNCHENTRYNAME. A name selected twice appears twice and
			// queues two launches.
			kms.add( mbo.getString("LAUNCHENTRYNAME") );
		}

		if (comLogger.isDebugEnabled()){
			comLogger.debugExit(CLASSNAME, METHOD);
		}
		return( kms );
	}

	/**
	 * Helper method to set the where clause into a target {@link DataBean}.
	 * @param ownerMbo
	 * @param sql where clause to set into the target {@link DataBean}.
	 * @param tableBean table to receive the where clause
	 */
	private void setSQLInTable(MboRemote ownerMbo, String sql, DataBean tableBean) {
		final String METHOD = "setSQLInTable";
		if (comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASSNAME, METHOD);
		}

		try {
			// A null or empty clause leaves the bean's user where as it is. The bean is still made
			// case-insensitive, reset and refreshed.
			if (sql != null && !sql.equals("")) {

				//to support SQL text attribute search
				tableBean.getMboSet().setOwner(ownerMbo);
				SqlFormat sqf = new SqlFormat(sql);
				tableBean.setUserWhere(sqf.format());

				if (comLogger.isDebugEnabled()){
					comLogger.debugNote(SearchLogHelper.class, "search", 
					"the sql is@@@"+sqf.format());
				}
			}
			
			tableBean.setQbeCaseSensitive(false);
			tableBean.reset();
			tableBean.refreshTable();
		} catch (Exception ex) {
			comLogger.errorNote(getClass(), METHOD,
					ex.getMessage());
		}

		if (comLogger.isDebugEnabled()){
			comLogger.debugExit(CLASSNAME, METHOD);
		}
	}


	/**
	 * Shows all records on a table.
	 * <p>
	 * @param mbo The current domain of which this search is being performed on. (Incident, SR, Prob, or KM).
	 * @param additionalWhere The where clause to use with the result table.
	 * @param bean The {@link DataBean} of which will show all records.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void showAllRecords( MboRemote mbo,
			String additionalWhere, 
			DataBean bean ) throws RemoteException, MXException
	{			
		// The QBE is captured before the reset and applied again last, so the user's QBE values
		// survive.
		Hashtable<String,String> qbe = bean.getQbeAttributes();
		bean.resetQbe();
		// Clears any earlier where first, because setSQLInTable keeps it when additionalWhere is
		// empty.
		bean.setUserWhere("");
		setSQLInTable(mbo, additionalWhere, bean);
		updateQbe( qbe, bean );	
	}

}// end of ObjectSearchUtility
