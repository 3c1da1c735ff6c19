package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
* This class defines the validation for the 'Add Change to Release' Request
*            screen to ensure that the Change can be added and also
*            the Release is valid.
**/
public class PmRelValidateAddChangeToReleaseRequest implements ActionCustomClass, MboConstants 
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n" +
    "5725-E24\n" + "(C)Copyright Northwind Systems 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    private static final Class CLASS = PmRelValidateAddChangeToReleaseRequest.class;
    
    public static final String CHGSINARELEASE = "CHGSINARELEASE";

    /**
     * constructor
     * 
     */
    public PmRelValidateAddChangeToReleaseRequest()
    {
        PmRelLogHelper.debugExit(CLASS,"constructor","");

    }
    
    /**
     * Validates at the time of finalization of Request
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)   throws  MXException, 
                                                            RemoteException
    {
        // name of this method
        String METHOD =  "applyCustomAction";
        PmRelLogHelper.debugEntry(CLASS,"applyCustomAction",""); 
        
        String parms[];
        
        // get the status of the request
        String reqStatus = mbo.getString("status");
        PmRelLogHelper.debugNote(CLASS,"applyCustomAction","Request status is: " + reqStatus); 

        // get the mboset of related planned change
        MboSetRemote tgtChange = mbo.getMboSet("PMRELTARGETCHANGE");
        MboRemote tgtChg = tgtChange.getMbo(0);
        
        // get the mboset of related target  release
        MboSetRemote tgtRelease = mbo.getMboSet("PMRELTARGETRELEASE");
        MboRemote tgtRel = tgtRelease.getMbo(0);
        
        MboSetRemote actRelease = mbo.getMboSet("PMRELACTUALRELEASE");
        MboRemote actRel = actRelease.getMbo(0);
        
        // get the value of the planned change    
        String chgKey = (tgtChg == null) ? "" : tgtChg.getString("tablevalue");
        
        // check to see if the the entered value exists
        if ("".equals(chgKey)) {
            
            parms = null;
            throw new MXApplicationException("pmrelrel", "chgnotspecified", parms);
            
        } 
        
        // check to see if the the entered value exists in the list of 
        //plannedchanges  of request
        
        MboSetRemote targetChgSet = mbo.getMboSet("PMRELTARGETCHANGEWO");
        
        if (targetChgSet.isEmpty())
        {
                 parms = new String[] {chgKey};
                 // With bidi enabled, the value is prepared for display before it goes into the
                 // message.
                 if (BidiUtils.isBidiEnabled())
                 parms[0] = BidiUtils.buildAndPush(mbo.getName(), "tablevalue", parms[0], mbo.getUserInfo().getLangCode());
                 throw new MXApplicationException("pmrelrel", "chgnotvalid", parms); 
        }
        PmRelLogHelper.debugNote(CLASS,"applyCustomAction","Target Change is valid.");

        // get the mbo of corresponding planned change
        MboRemote chg = targetChgSet.getMbo(0);
        
        // check to see if the the planned change already exists in another release
        MboSetRemote relatedRelSet = chg.getMboSet("PMCHGRELATEDREL"); 
        
        // A change may belong to only one release, so any related release rejects the request.
        if (!relatedRelSet.isEmpty())
        {
                parms = new String[] { chgKey };
                if (BidiUtils.isBidiEnabled())
                parms[0] = BidiUtils.buildAndPush(chg.getName(), "tablevalue", parms[0], chg.getUserInfo().getLangCode());
                throw new MXApplicationException("pmrelrel", "chginrelease", parms);
        }
        PmRelLogHelper.debugNote(CLASS,"applyCustomAction","Target Change is not already in a Release."); 


        String relKey = (tgtRel == null) ? "" : tgtRel.getString("tablevalue");
        
        // The suggested release is optional; it is checked only when a value was entered.
        if(!"".equals(relKey)){
	        MboSetRemote targetRelSet = mbo.getMboSet("PMRELTARGETRELEASEWO");
	          
	        if (targetRelSet.isEmpty())
	        {
	            parms = new String[] {relKey};
	            if (BidiUtils.isBidiEnabled())
	                parms[0] = BidiUtils.buildAndPush(tgtRel.getName(), "tablevalue", parms[0], tgtRel.getUserInfo().getLangCode());
	            throw new MXApplicationException("pmrelrel", "suggrelnotvalid", parms);
	        }
        }
        PmRelLogHelper.debugNote(CLASS,"applyCustomAction","Target Release is valid."); 
        
        MXServer mxserver = MXServer.getMXServer();
        // The status is converted to its internal value so the QUEUED check matches any synonym.
        String internalStatus = mxserver.getMaximoDD().getTranslator().toInternalString("SRSTATUS", reqStatus, mbo);
        
        // Once the request is queued, an actual release becomes mandatory.
        if("QUEUED".equalsIgnoreCase(internalStatus)){
        	
        	PmRelLogHelper.debugNote(CLASS,"applyCustomAction","Request is in progress, checking the Release field."); 
	        if (actRel == null || "".equals(actRel.getString("tablevalue").trim()))
	        {
	            parms = null;
	            throw new MXApplicationException("pmrelrel", "actrelnotspecified", parms);
	        }
	        PmRelLogHelper.debugNote(CLASS,"applyCustomAction","The actual Release value: " + actRel.getString("tablevalue"));
        }
        // When the request is not queued, a missing actual release row is treated as an
        // empty value.
        relKey = (actRel == null) ? "" : actRel.getString("tablevalue").trim();
        
        // An empty actual release is allowed outside the queued state.
        if(!"".equals(relKey)){
        	
        	MboSetRemote actualRelSet = mbo.getMboSet("PMRELACTUALRELEASEWO");
	          
	        if (actualRelSet.isEmpty())
	        {
	            parms = new String[] {relKey};
	            if (BidiUtils.isBidiEnabled())
	                parms[0] = BidiUtils.buildAndPush(actRel.getName(), "tablevalue", parms[0], actRel.getUserInfo().getLangCode());
	            throw new MXApplicationException("pmrelrel", "actrelnotvalid", parms);
	        }
	        PmRelLogHelper.debugNote(CLASS,"applyCustomAction","Actual Release is specified valid."); 
        }
        
        
        PmRelLogHelper.debugExit(CLASS,"applyCustomAction",""); 
    }

}
