package com.ibm.ism.cci.webclient.beans.actci;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SearchByAuthorizedClassBean extends DataBean 
{
    
    /**
     * Runs as a long operation. The first call hands off to runLongOpQuery, and the query runs
     * only while that call reports it is running the operation and the operation has not
     * completed.
     */
    public int execute() throws MXException, java.rmi.RemoteException
    {

        DataBean results;
		String where;
		MboSetRemote set;
		String wasWhere;
		String resultSetQueryTimeout = null;
		
        if (!clientSession.hasLongOpCompleted() &&
			clientSession.runLongOpQuery(this, "execute", false, "")) 
        {
        
			
			DataBean tableDataBean =  app.getDataBean("cciSearchByTemplateTable");
			// Uses the template in the current row of the search-by-template table.
			MboRemote selectedTemplate =  tableDataBean.getMbo(tableDataBean.getCurrentRow());

			// find the actcis of the template's top actci class that either have no CI
			// or whose CI is of the template's top ci class.

			SqlFormat sqlf = new SqlFormat("(classstructureid=:1 and ((actci.actcinum in (select actcinum from ci where classstructureid=:2)) or (not exists (select 1 from ci where ci.actcinum=actci.actcinum))))");
		

			// The first parameter binds the template's top action class, and the second binds its
			// top CI class.
			sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", selectedTemplate.getString("topactciclassid"));
			sqlf.setObject(2, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", selectedTemplate.getString("topciclassid"));

	        // use the app bean if there is no results bean

	        where = sqlf.format();
	        results = app.getResultsBean();
	        if (results == null)
	            results = app.getAppBean();
	            
        	wasWhere = results.getUserAndQbeWhere();
        	set = results.getMboSet();
			
        	// register for query cancel.
        	app.setQueryCancelMboset(set);
			
        	app.setQueryCancelResultsBean(results);
			
			// The timeout property must hold an integer, or new Integer throws.
			resultSetQueryTimeout = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
			
			// Timeout support
			set.setQueryTimeout(new Integer(resultSetQueryTimeout));
			
			results.reset();
			results.setTableFlag(256L, true);
			
			setUserWhereAfterParse(results,where);
			
	        // now try to populate the table
	        try 
	        {
	            // Reading row 0 forces the query to run, so a failing where clause is caught here
	            // and the earlier where clause is put back.
	            results.getMbo(0);
	        }
	        catch (MXException e)
	        {
	            // first lets reset the where clause to the where clause that it was
	            // set to previously incase the user decides to change the search filter
	            // and search again.
	            setUserWhereAfterParse(results,wasWhere);
	            // then check the results and display the resulting message
	            WebClientSession.checkResults(results,clientSession, app);
	        }                
		}
        return 1;
    }


    public void setUserWhereAfterParse(DataBean results,String whereClause) throws MXException
    {
        try 
		{
            MboSetRemote mboSet;
            // Returns without changes when the bean has no set.
            if ((mboSet = results.getMboSet()) == null)
				return;
			results.resetQbe();
			 
			mboSet.setUserWhereAfterParse(WebClientRuntime.decodeSafevalue(whereClause));
			results.clearSavedQbeSettings();
			// Table flag 256 is set before the query in execute and cleared here once the where
			// clause is applied, with flag 512 set in its place.
			results.setTableFlag(256L, false);
			results.setTableFlag(512L, true);
            
        }
        catch (java.rmi.RemoteException e) 
        {
            handleRemoteException(e);
        }
    }

}
