/*
 * Runs a full-text search over attachment contents for the search string on the current record and
 * narrows the application's results table to the matches. execute calls searchAttachments, which
 * asks SrmSearchEngine for SQL with only the contents field in the field list. It then takes the
 * entry that matches the current application's name and hands it to setSQLInTable, which applies
 * it as the table's user where clause and reloads the table. A blank search string raises the
 * no-query error; execute logs it and rethrows it, so neither the refresh nor super.execute() runs
 * in that case.
 */
package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.tsd.TSDSearchMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsearch.app.SearchConfigValues;
import com.ibm.tsd.pmsearch.app.SrmSearchEngine;
import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;

import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AttachmentSearchBean extends DataBean  {

	/**
	 * Logger shared by execute and setSQLInTable; searchAttachments fetches its own local instance
	 * instead of using this field.
	 */
	SearchLogHelper comLogger = SearchLogHelper.getInstance();

 	public int execute()
		    throws MXException, RemoteException
		  {

		                  // Any exception from the search, including the no-query error, is logged
		                  // and passed on to the caller so the user sees it.
		                  try
		                  {
		                  searchAttachments();

		                  comLogger.debugNote(SearchLogHelper.class, "execute", "the app is @@@"+app.getApp());


		                  }
		                  catch (Exception e)
		                  {
		                   comLogger.errorNote(this.getClass(), "execute", e.getMessage());
		                   if (e instanceof MXException)
		                   {
		                    throw (MXException) e;
		                   }
		                   if (e instanceof RemoteException)
		                   {
		                    throw (RemoteException) e;
		                   }
		                   // Checked exceptions of any other type are wrapped in a
		                   // RemoteException, with the original kept as its cause, so the method's
		                   // throws clause still holds.
		                   throw new RemoteException(e.getMessage(), e);
		                  }


	         // Reached only when the search returned normally, so the screen is redrawn with the
	         // narrowed results before the base execute runs.
	         sessionContext.queueRefreshEvent();


	    return super.execute();
	  }


 	private int searchAttachments()throws Exception
 	{
 		  SearchLogHelper comLogger = SearchLogHelper.getInstance();
          comLogger.debugNote(SearchLogHelper.class, "searchAttachments", "am in custom search att method");

          DataBean tableBean=null;
          // The results bean is the list table of the current application; the where clause chosen
          // below is set on it.
          tableBean = app.getResultsBean();
          comLogger.debugNote(SearchLogHelper.class, "searchAttachments", "am in searchAttachments method");

		  // Trimming below means a string of only spaces counts as empty and falls through to the
		  // no-query error at the end of the method.
		  String line = getMbo().getString("searchstr");
	      if (line != null && line.length() != -1)
	      {
	                  line = line.trim();
	                  if (line.length() != 0)
	                  {
	                                   ArrayList<String> field = new ArrayList<String>();
	                                   field.add(SearchConfigValues.CONTENTS.toString());

									   SrmSearchEngine searchEngine=new SrmSearchEngine(getMbo());
									   searchEngine.setSession(getMXSession());
									   // The engine returns one where clause per object type,
									   // keyed by SearchConfigValues, and only the entry for the
									   // current application is used.
									   Map<SearchConfigValues,String> sqls=searchEngine.search(line,field,0);

	                                   // The application name selects the key through independent
	                                   // ifs; for example "SR" matches "sr" case-insensitively and
	                                   // applies SERVICE_REQUEST_ALL. An application not listed
	                                   // here leaves the table unchanged and still returns 1.
	                                   if(app.getApp().equalsIgnoreCase("solution"))
	                                   {
										   setSQLInTable(sqls.get(SearchConfigValues.SOLUTION_ALL),tableBean);
	                                   }

	                                   if(app.getApp().equalsIgnoreCase("searchsol"))
	                                   {
										   setSQLInTable(sqls.get(SearchConfigValues.SOLUTION),tableBean);
	                                   }

	                                   if(app.getApp().equalsIgnoreCase("incident"))
	                                   {
										   setSQLInTable(sqls.get(SearchConfigValues.INCIDENT),tableBean);
	                                   }

	                                   if(app.getApp().equalsIgnoreCase("sr"))
	                                   {
										   setSQLInTable(sqls.get(SearchConfigValues.SERVICE_REQUEST_ALL),tableBean);
	                                   }

	                                   if(app.getApp().equalsIgnoreCase("problem"))
	                                   {
										   setSQLInTable(sqls.get(SearchConfigValues.PROBLEM),tableBean);
	                                   }

	                                   sessionContext.queueRefreshEvent();

	                                   return 1;
	                  }

	      }

	      // Reached when searchstr is null or trims to nothing.
	      throw new TSDApplicationException(TSDSearchMessage.CTGRD60002E_noquery);

 	}


 	 /**
 	  * A null or empty clause leaves the table as it is. Otherwise the SQL goes through SqlFormat,
 	  * is set as the user where clause, and the bean is reset and redrawn so the new clause is
 	  * queried. Errors are logged and not rethrown, so the caller still returns 1.
 	  */
 	 private void setSQLInTable(String sql,DataBean tableBean) {
        try {

                                  if (sql == null || sql.equals("")) {
                                                 return;
                                  }

                                  SqlFormat sqf = new SqlFormat(sql);
                                  tableBean.setUserWhere(sqf.format());

                                  comLogger.debugNote(SearchLogHelper.class, "search","the sql is@@@"+sqf.format());

                                  tableBean.setQbeCaseSensitive(false);
                                  tableBean.reset();
                                  tableBean.refreshTable();
                   }
                   catch (Exception ex) {
                                   comLogger.errorNote(this.getClass(),
                                                   "setSQLInTable", ex.getMessage());
                   }
    }

}
