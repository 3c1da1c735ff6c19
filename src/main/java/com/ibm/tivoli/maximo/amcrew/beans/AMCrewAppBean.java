/*
 * Drives the crew application's main screen: the result list opens filtered to active crews,
 * saving first recalculates the crew's standard rate, and filterworkorder narrows viewwo_table
 * rows by an entered date range.
 */
package com.ibm.tivoli.maximo.amcrew.beans;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class AMCrewAppBean extends AppBean {

	protected void initialize() throws MXException, RemoteException {
		DataBean databean = app.getResultsBean();
	    Translate translate = MXServer.getMXServer().getMaximoDD()
				.getTranslator();
	   // Translates the internal ACTIVE value of CREWSTATUS to its external value; setting it
	   // before super.initialize makes the first list use it.
	   databean.setQbe("status",translate.toExternalDefaultValue(
				"CREWSTATUS", "ACTIVE", getMbo()));
	   super.initialize();
	}
	public int SAVE() throws MXException, RemoteException
     {
		AMCrewRemote mbo = (AMCrewRemote)getMbo();
		// Runs before super.SAVE so the updated rate is stored in the same save.
		mbo.updateStandardRate();
		return super.SAVE();
        
     }// end method save
	
	
	public int filterworkorder() throws MXException, RemoteException 
    {
		MboSetRemote mboset = app.getDataBean("viewwo_table").getMboSet();
        if(mboset != null)
        {
          // Because the previous filter is cleared first, the table shows every row when both
          // dates are blank.
          mboset.setWhere("");
           mboset.reset();
           MboRemote mbo = mboset.getOwner();
           String sStartDate=(String)mbo.getString("startdate");
           String sEndDate=(String)mbo.getString("enddate");
    		
    		SqlFormat sqf  = null;
    		
    		// Each filled date becomes an inclusive bound, e.g. a start date alone gives
    		// (transdate>=:1 ); SqlFormat binds the text as a LABTRANS.TRANSDATE value.
    		if( sStartDate.length()==0 && sEndDate.length()==0){
    			app.getDataBean("viewwo_table").refreshTable();
    			return 1;
    		}else if( sStartDate.length() != 0  && sEndDate.length()!= 0 ){
    			sqf = new SqlFormat(mbo.getUserInfo(), "(transdate>=:1 and " +
    				"transdate<=:2)");
    			sqf.setObject(1, "LABTRANS", "TRANSDATE", sStartDate);
    			sqf.setObject(2, "LABTRANS", "TRANSDATE", sEndDate);
    		}else if( sStartDate.length() != 0 ){
    			sqf = new SqlFormat(mbo.getUserInfo(), "(transdate>=:1 )");
    			sqf.setObject(1, "LABTRANS", "TRANSDATE", sStartDate);
    		}else{
    			sqf = new SqlFormat(mbo.getUserInfo(), "(transdate<=:1 )");
    			sqf.setObject(1, "LABTRANS", "TRANSDATE", sEndDate);
    		}
              
             mboset.setWhere(sqf.format());
             mboset.reset();
	     app.getDataBean("viewwo_table").refreshTable();
          
        }
        
        return 1;
    }

}
