package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
* This class sets the release state of the changes included in a release
*            to "STOP" when the release status is "CAN", otherwise to "SUCCESS",
*            unless a change already has one of these states
**/
public class PmRelSetChgInRelStatus implements ActionCustomClass, MboConstants { 
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n" +
    "5725-E24\n" + "(C)Copyright Northwind Systems 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    private static final Class CLASS = PmRelSetChgInRelStatus.class;
   
    /**
     * Updates the release state of the changes included in the release
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)   throws  MXException, 
                                                            RemoteException
    {
        // method name used in the PmRelLogHelper calls
        String methodName = "applyCustomAction";
        PmRelLogHelper.debugEntry(CLASS,methodName,"");

        // get the release record
        
        String wonum = mbo.getString("WONUM");
        String siteid = mbo.getString("SITEID");
                
        
        MXServer mxserver = MXServer.getMXServer();
        UserInfo userinfo = mxserver.getSystemUserInfo();
        
        MboSetRemote woSet = mxserver.getMboSet("WORELEASE", userinfo);
        // Site is part of the key, so the same work order number on another site is not matched.
        SqlFormat sqlf1= new SqlFormat("wonum=:1 and siteid=:2");
        sqlf1.setObject(1,"WORELEASE" ,"wonum", wonum);
        sqlf1.setObject(2, "WORELEASE", "siteid", siteid);
                
        woSet.setWhere(sqlf1.format());
        
        MboRemote relMbo = woSet.getMbo(0);
        String releaseStatus = mxserver.getMaximoDD().getTranslator().toInternalString("WOSTATUS", relMbo.getString("STATUS"), relMbo);
        
        
        
        MboSetRemote changesSet = relMbo.getMboSet("PMRELINCLUDEDCHGS");
        
        // External values are used for setValue, while comparisons below use the internal value,
        // so renamed synonym values still work.
        String successValue = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGRSTYPE", "SUCCESS", relMbo);
        String stopValue = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGRSTYPE", "STOP", relMbo);
        
        int changesSetCount=changesSet.count();
        
        for(int i=0;i<changesSetCount;i++){
        	MboRemote chg = changesSet.getMbo(i);
            String change = chg.getString("wonum");
            String chgInRelStatus = chg.getString("PMCHGRELSTATE");
            
            // Converted to the internal value so the STOP and SUCCESS checks hold for any synonym.
            String internalChgInRelStatus = mxserver.getMaximoDD().getTranslator().toInternalString("PMCHGRSTYPE", chgInRelStatus, chg);
            
            if (!internalChgInRelStatus.equals("STOP") && !internalChgInRelStatus.equals("SUCCESS")) {
            
	            // The internal STATUS is compared with "CAN", so any synonym of it counts as
	            // cancelled.
	            if(releaseStatus.equals("CAN")){
	            	
	            	chg.setValue("PMCHGRELSTATE", stopValue, 11L);
	            }else{
	            	
	            	chg.setValue("PMCHGRELSTATE", successValue, 11L);
	            }
            }
         }
        // One save writes all changed rows of the release together.
        changesSet.save();
        woSet.close();
       
       PmRelLogHelper.debugExit(CLASS, methodName,"");
    
}

}
