/*
 * Field class for a record key that extends the stock work view record key handling so that links
 * can point to PMCOM applications. The constructor registers a key map for PMCFGWO that pairs
 * recordkey with wonum. getAppLink starts from the superclass's link list and replaces it with a
 * single application when a PMCOM rule matches. A service request whose ticket has a PMCOMTYPE
 * links to pmcomsr. A work order links to the application named by the system variable
 * PMP_<WOCLASS>, provided MAXAPPS defines that name. If no rule matches, the inherited links are
 * returned unchanged.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.appsetup.MaxAppsSetRemote;
import psdi.app.common.TicketWOUtility;
import psdi.app.ticket.FldWorkViewRecKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PmComFldWorkViewRecKey extends FldWorkViewRecKey {
    public static final String IBM_COPYRIGHT = 
        "\n\nLicensed Materials - Property of IBM\n" +
        "5725-E24\n" +
        "(C)Copyright IBM Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class CLASS = PmComFldWorkViewRecKey.class;        
    
	public PmComFldWorkViewRecKey(MboValue mbv) throws MXException {
		super(mbv);
		
        // The two arrays are paired by position, so recordkey corresponds to wonum. Any entry
        // added to one array needs a partner in the other at the same index.
        String[] target = {"recordkey"};
        String[] wosource = {"wonum"};
        setKeyMap("PMCFGWO", target, wosource);
        
		LogHelper.debugExit(CLASS, "PmComFldWorkViewRecKey(MboValue mbv)", "");
	}

	 /**
     * This method returns the application links
     */
    public String[] getAppLink() throws MXException, RemoteException {
    	final String METHOD = "getAppLink()";
        LogHelper.debugEntry(CLASS, METHOD, "");
        // This inherited list is the default result whenever no rule below matches.
        String[] appLinks = super.getAppLink();
        Mbo mbo = getMboValue().getMbo();
        // A null class skips every lookup. Ticket classes are tried before work order classes, and
        // if neither resolves, no branch runs.
        if (!mbo.isNull("class")) {
            String tempClass = TicketWOUtility.getInternalTicketClass(mbo, mbo.getString("class"));
            if (tempClass == null){
                tempClass = TicketWOUtility.getInternalWorkOrderClass(mbo, mbo.getString("class"));
            }
            if ( (tempClass != null) && tempClass.equals("SR")) {
                // Here recordkey holds the ticket id, and the ticket is matched by both that id
                // and the record's class.
                SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "ticketid=:1 and class=:2");
                String ticketid = mbo.getString("recordkey");
                sqf.setObject(1, "TICKET", "ticketid", ticketid);
                sqf.setObject(2, "TICKET", "class", mbo.getString("class"));
                MboSetRemote ticketSet = mbo.getMboSet("$TICKET", "TICKET",
                                                        sqf.format());
                if (!ticketSet.isEmpty()) {
                    MboRemote ticketMbo = ticketSet.getMbo(0);
                    String pmcomType = ticketMbo.getString("PMCOMTYPE");
                    if (pmcomType != null && pmcomType.length() > 0){
                        // A match replaces the whole inherited list with one lowercase link, so
                        // every other inherited link is dropped.
                        appLinks = new String[]{"pmcomsr"};
                    }
                }
            }
            else if ( (tempClass != null) && tempClass.equals("WORKORDER")) {
                // For a work order, recordkey is the wonum, and it is matched together with the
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
                    // Example: a WOCLASS of CHANGE reads the variable PMP_CHANGE. An unset
                    // variable yields the null default, and the inherited links stay.
                    String appName = mavVarService.getString(varName, null); //maxapps table will be checked below
                    if (appName != null && appName.length() > 0){
                          MaxAppsSetRemote appSet = (MaxAppsSetRemote)mbo.getMboSet("$MAXAPPS", "MAXAPPS");
                          SqlFormat s = new SqlFormat(appSet.getUserInfo(), "app=:1");
                          s.setObject(1, "MAXAPPS", "APP", appName);
                          appSet.setWhere(s.format());
                          // Only a name that exists in MAXAPPS becomes the link; an undefined name
                          // is logged and ignored.
                          if (!appSet.isEmpty()){
                            appLinks = new String[]{appName};
                          }
                          else {
                              LogHelper.debugNote(CLASS, METHOD, "Application " + appName + " not defined.");
                          }
                      }
                }
            }
        }
        LogHelper.debugExit(CLASS, METHOD, "");
        return appLinks;
    }
}//class
