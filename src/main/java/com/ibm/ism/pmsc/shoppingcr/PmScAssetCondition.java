package com.ibm.ism.pmsc.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Condition that checks whether the SR's offering is set to show assets.
 * @see psdi.common.condition.CustomCondition
 */
public class PmScAssetCondition implements CustomCondition {
	
    Class<PmScAssetCondition> CLASSNAME = PmScAssetCondition.class;
    ScLogger myLog = ScLogger.getInstance( ScLogger.Type.SHOPPING_LOGGER);
    /**
	 * Generates a SQL where clause based on the specified parameter and MboSet.
	 * @param param the parameter used to generate the where clause. 
	 * @param msr the MboSet for which the where clause is being generated.
	 * @return always null.
	 */
	public String toWhereClause(Object param, MboSetRemote msr)  throws MXException,RemoteException{
		return null;
	}

	/**
	 * Applies the condition.
	 * @param mbo the Mbo for which the condition is being applied.
	 * @param param the parameter, if any, passed to the condition class.
	 * @return true if the mbo is an SR whose offering has SHOWASSET set to 1, otherwise false.
	 * @see psdi.common.condition.CustomCondition#evaluateCondition(MboRemote, Object)
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException 
	{
		final String METHOD = "evaluateCondition";
        myLog.debugEntry( CLASSNAME, METHOD);
        // ensure this was passed as an SR object
        if( mbo instanceof SRRemote == false)
        {
        	myLog.debugExit( CLASSNAME, METHOD, "mbo not SR");
            return false;
        }

        SRRemote sr = (SRRemote)mbo;
        if(sr != null )
        {
        	OfferingSetRemote offSet = (OfferingSetRemote)sr.getMboSet("PMSCOFFERING");
        	// Only the first offering in the PMSCOFFERING relationship is read.
        	OfferingRemote off = (OfferingRemote)offSet.getMbo(0);
        	int showAsset = 0;
        	// SHOWASSET is read as an int; only the value 1 counts as true, any other value gives
        	// false.
        	if(off != null)
        		showAsset = off.getInt("SHOWASSET");
        	myLog.debugNote(CLASSNAME,METHOD, "Got value from Offering: " + showAsset);
        	if(showAsset == 1)
        	{        
        		myLog.debugNote(CLASSNAME,METHOD, "true");
        		return true;    		
        	}
        }
        myLog.debugExit( CLASSNAME, METHOD, "false");
        return false;
	}
}
