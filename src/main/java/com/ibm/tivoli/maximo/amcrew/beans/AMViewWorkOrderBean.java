/*
 * Backs the viewwo_table data bean: initialization shows its rows unfiltered, and filterworkorder
 * and FILTERWORKORDER, which have the same body, limit the rows to an inclusive transaction-date
 * range read from the set's owner.
 */
package com.ibm.tivoli.maximo.amcrew.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AMViewWorkOrderBean extends DataBean
{
  	protected void initialize() throws MXException, RemoteException 
    {
       
         // Clearing the where clause and resetting before super.initialize makes the table open
         // with no date filter left over from earlier use.
         MboSetRemote mboset = app.getDataBean("viewwo_table").getMboSet();
         mboset.setWhere("");
         mboset.reset();
    
         super.initialize();
     
    }
	public int filterworkorder() throws MXException, RemoteException 
    {
		MboSetRemote mboset = app.getDataBean("viewwo_table").getMboSet();
        if(mboset != null)
        {
          mboset.setWhere("");
           mboset.reset();
           MboRemote mbo = mboset.getOwner();
           String sStartDate=(String)mbo.getString("startdate");
           String sEndDate=(String)mbo.getString("enddate");
    		
    		SqlFormat sqf  = null;
    		
        // Unlike the crew bean's filter, both dates are required here; if either is blank, the
        // filter has already been cleared above, but refreshTable is not called.
        if(sStartDate.length()==0 || sEndDate.length()==0 ){
    			return 1;
    		}else{
    			// Both bounds are inclusive, and SqlFormat binds them as LABTRANS.TRANSDATE values
    			// rather than pasting them into the SQL text.
    			sqf = new SqlFormat(mbo.getUserInfo(), "(transdate>=:1 and " +
    				"transdate<=:2)");
    			sqf.setObject(1, "LABTRANS", "TRANSDATE", sStartDate);
    			sqf.setObject(2, "LABTRANS", "TRANSDATE", sEndDate);
    		}
              
             mboset.setWhere(sqf.format());
             mboset.reset();
	     app.getDataBean("viewwo_table").refreshTable();
          
        }
        
        return 1;
    }
     public int FILTERWORKORDER() throws MXException, RemoteException 
     {
		MboSetRemote mboset = app.getDataBean("viewwo_table").getMboSet();
        if(mboset != null)
        {
          mboset.setWhere("");
           mboset.reset();
           MboRemote mbo = mboset.getOwner();
           String sStartDate=(String)mbo.getString("startdate");
           String sEndDate=(String)mbo.getString("enddate");
    		
    		SqlFormat sqf  = null;
    		
        // Same rule as filterworkorder: a blank start or end date leaves the set unfiltered and
        // returns 1.
        if(sStartDate.length()==0 || sEndDate.length()==0 ){
    			return 1;
    		}else{
    			sqf = new SqlFormat(mbo.getUserInfo(), "(transdate>=:1 and " +
    				"transdate<=:2)");
    			sqf.setObject(1, "LABTRANS", "TRANSDATE", sStartDate);
    			sqf.setObject(2, "LABTRANS", "TRANSDATE", sEndDate);
    		}
              
             mboset.setWhere(sqf.format());
             mboset.reset();
	     app.getDataBean("viewwo_table").refreshTable();
          
        }
        
        return 1;
    }
}
