/*
 * Inbound processing for lifecycle records. As rules are applied to each incoming record, state
 * and assignment records get LIFECYCLE set from their owner's PMCFGLCID, and each state's
 * PMCFGLCSTATID is stored under a "lifecycle:state" key. Transition records skip validation of
 * ORIGIN and TARGET and are queued; checkAdditionalRules later turns their origin and target state
 * names into ids through that map. State records must therefore be applied before
 * checkAdditionalRules runs for the transitions that name them. The map and the queue are
 * per-instance fields shared across these calls.
 */
package psdi.pmcfg.migration;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import psdi.iface.mic.MicSetIn;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmcfgLcMgtInboundProcessing extends MicSetIn
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    
    public PmcfgLcMgtInboundProcessing() throws MXException, RemoteException 
    {
        super();
    }
    
    /**
     * Maps "LCNAME:STATE" keys to state ids. applyMboRules fills it and checkAdditionalRules reads
     * it; nothing in this class clears it.
     */
    HashMap<String,Long> stateIds = new HashMap<String,Long>();
    
    
    protected int applyMboRules(MboRemote ruleMbo, String path) throws MXException, RemoteException 
    {
        if (ruleMbo.getName().equals("PMCFGLCSTAT")) 
        {
            String stateName = ruleMbo.getString("STATE");
            String lifecycleName = ruleMbo.getString("LCNAME");
            
            // Lifecycle "L1" and state "S1" give "L1:S1", which is the same format
            // checkAdditionalRules builds, so names must match exactly.
            String key = lifecycleName + ":" + stateName;
            Long id = ruleMbo.getLong("PMCFGLCSTATID");
            stateIds.put(key, id);
            
            // Sets LIFECYCLE on the record being processed (mbo, not ruleMbo) to its owner's
            // PMCFGLCID.
            long lcid = mbo.getOwner().getLong("PMCFGLCID");
            mbo.setValue("LIFECYCLE", lcid, 3L);
        } 
        else if (ruleMbo.getName().equals("PMCFGLCASGN")) 
        {
            long lcid = mbo.getOwner().getLong("PMCFGLCID");
            mbo.setValue("LIFECYCLE", lcid, 3L);
        }
        // Default rule handling still runs after the lifecycle link is set, and its result is
        // returned unchanged.
        return super.applyMboRules(ruleMbo, path);
    }
    
    /**
     * Transitions held back by checkValidateErrors until their state ids can be resolved; emptied
     * after each checkAdditionalRules pass.
     */
    Vector<MboRemote> transitionMbos = new Vector<MboRemote>();
    
    public void checkValidateErrors() throws MXException, RemoteException
    {
        // ORIGIN and TARGET cannot be validated yet because their ids are only known once all
        // states are recorded. Marking both fields not to be validated and queueing the record
        // defers that work, while every other record gets the normal validation.
        if (mbo.getName().equals("PMCFGLCTRAN"))
        {
            // skip and save off for adjusting the ids
            Mbo transition = (Mbo)mbo;
            transition.getMboValue("TARGET").setToBeValidated(false);
            transition.getMboValue("ORIGIN").setToBeValidated(false);
            
            transitionMbos.add(mbo);
        }
        else
        {
            super.checkValidateErrors();
        }
    }
    
    public void checkAdditionalRules() throws MXException, RemoteException
    {
        int size = transitionMbos.size();
        
        for(int lcv=0; lcv <size; ++lcv)
        {
            MboRemote m = transitionMbos.get(lcv);
            
            String lifecycleName = m.getString("LCNAME");
            String originName = m.getString("ORIGINSTATENAME");
            String targetName = m.getString("TARGETSTATENAME");

            String originkey = lifecycleName + ":" + originName;
            String targetkey = lifecycleName + ":" + targetName;
            
            // A name with no recorded state gives null from the map, and intValue then throws
            // NullPointerException, so each referenced state must have been applied earlier.
            m.setValue("ORIGIN", stateIds.get(originkey).intValue());
            m.setValue("TARGET", stateIds.get(targetkey).intValue());
            
            if (INTEGRATIONLOGGER.isDebugEnabled())
            {
                INTEGRATIONLOGGER.debug( "Fixing ids: \n" +
                    "  ORIGIN " + originkey + " = " + stateIds.get(originkey).intValue() + "\n" + 
                    "  TARGET " + targetkey + " = " + stateIds.get(targetkey).intValue());
            }
        }
        
        // Emptying the queue stops the same transitions from being resolved again on a later call.
        transitionMbos.clear();
        
        super.checkAdditionalRules();
    }
}
