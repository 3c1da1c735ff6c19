/*
 * When the field is initialized, it resolves the owning record's class and may replace that
 * record's app value with a PMCOM application. A class is first resolved as an internal ticket
 * class and, failing that, as an internal work order class. For a service request, the matching
 * TICKET row is read, and app becomes PMCOMSR if its PMCOMTYPE is filled. For a work order, the
 * matching WORKORDER row's WOCLASS selects a system variable whose value is written as the app
 * only when MAXAPPS holds that name. In every other case the value set by the superclass
 * initialization stays.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.appsetup.MaxAppsSetRemote;
import psdi.app.common.TicketWOUtility;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PmComFldWorkViewApp extends MAXTableDomain {
    public static final String IBM_COPYRIGHT = 
        "\n\nLicensed Materials - Property of IBM\n" +
        "5725-E24\n" +
        "(C)Copyright IBM Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class CLASS = PmComFldWorkViewApp.class;    
    
	public PmComFldWorkViewApp(MboValue mbv) throws MXException {
		super(mbv);
		
		LogHelper.debugExit(CLASS, "PmComFldWorkViewApp(MboValue mbv)", "");
	}

	/**
	 * Sets the app to the PMCOM application matching the record, if there is one.
	 */
	public void initValue() throws psdi.util.MXException,
	java.rmi.RemoteException
	{
		// The superclass initializes first, so the lookups below can only override its value, and
		// only when a rule matches.
		super.initValue();
		final String METHOD = "initValue";
		LogHelper.debugEntry(CLASS, METHOD, "");
		Mbo mbo = getMboValue().getMbo();
		// A null class skips every lookup and keeps the inherited value.
		if (!mbo.isNull("class")) {
			String tempClass = TicketWOUtility.getInternalTicketClass(mbo, mbo.getString("class"));
			// A null from both resolvers means neither branch below runs.
			if (tempClass == null){
				tempClass = TicketWOUtility.getInternalWorkOrderClass(mbo, mbo.getString("class"));
			}
			if ( (tempClass != null) && tempClass.equals("SR")) {
	            // Here recordkey holds the ticket id, and ticketid and class are bound as typed
	            // parameters rather than joined into the SQL text.
	            SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "ticketid=:1 and class=:2");
	            String ticketid = mbo.getString("recordkey");
	            sqf.setObject(1, "TICKET", "ticketid", ticketid);
	            sqf.setObject(2, "TICKET", "class", mbo.getString("class"));
	            MboSetRemote ticketSet = mbo.getMboSet("$TICKET", "TICKET",
	                                                    sqf.format());
	            // No matching ticket leaves app unchanged.
	            if (!ticketSet.isEmpty()) {
	                MboRemote ticketMbo = ticketSet.getMbo(0);
	                String pmcomType = ticketMbo.getString("PMCOMTYPE");
	                if (pmcomType != null && pmcomType.length() > 0){
						// Example: the class resolves to SR and the ticket's PMCOMTYPE is
						// non-blank, so app becomes PMCOMSR.
						mbo.setValue("app", "PMCOMSR", 11L);
	                }
				}
			}
			else if ( (tempClass != null) && tempClass.equals("WORKORDER")) {
	            // For a work order, recordkey holds the wonum, and the query pairs it with the
	            // record's siteid.
	            SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "wonum=:1 and siteid=:2");
	            String wonum = mbo.getString("recordkey");
	            sqf.setObject(1, "WORKORDER", "wonum", wonum);
	            sqf.setObject(2, "WORKORDER", "siteid", mbo.getString("siteid"));
	            MboSetRemote workorderSet = mbo.getMboSet("WORKORDER", "WORKORDER",
	                                                    sqf.format());
	            if (!workorderSet.isEmpty()) {
	                MboRemote workorderMbo = workorderSet.getMbo(0);
	                String woclass = workorderMbo.getString("WOCLASS");
	 			    MaxVarServiceRemote mavVarService = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
						  
					//look up the variable PMP_<WOCLASS>, if it's not empty or null check the table <MAXAPPS> for that value as an app
	                String varName = "PMP_" + woclass;
	                // Example: a WOCLASS of CHANGE reads PMP_CHANGE. An unset variable returns the
	                // null default, and then nothing is changed.
	                String appName = mavVarService.getString(varName, null); //maxapps table will be checked below
	                if (appName != null && appName.length() > 0){
	                	  // MAXAPPS is filtered by the variable's value, so a name with no
	                	  // matching application is only logged and never written.
	                	  MaxAppsSetRemote appSet = (MaxAppsSetRemote)mbo.getMboSet("$MAXAPPS", "MAXAPPS");
	                	  SqlFormat s = new SqlFormat(appSet.getUserInfo(), "app=:1");
	                	  s.setObject(1, "MAXAPPS", "APP", appName);
	                	  appSet.setWhere(s.format());
	                	  if (!appSet.isEmpty()){
							mbo.setValue("app", appName, 11L);
	                	  }
						  else {
							  LogHelper.debugNote(CLASS, METHOD, "Application " + appName + " not defined.");
						  }
	                }
				}
			}
		}
		LogHelper.debugExit(CLASS, METHOD, "");

	}//initValue
}//class
