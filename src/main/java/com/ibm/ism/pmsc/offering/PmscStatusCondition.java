/*
 * Custom condition that is true only when the offering reached from the given record has an
 * internal item status of ACTIVE, PENDOBS or OBSOLETE. evaluateCondition walks up the owner chain
 * to find that offering, then maps its displayed status to the internal value before comparing.
 * toWhereClause gives no SQL filter, so the condition is judged record by record.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.catalogcr.CatalogOfferingMapRemote;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.item.ItemSpecRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmscStatusCondition implements CustomCondition
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";
    private static final Class CLASSNAME = PmscStatusCondition.class;
    
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException 
	{
		
		String METHOD = "evaluateCondition";
		log.debugEntry(CLASSNAME, METHOD);
		
		OfferingRemote offering = null;
		MboRemote mboRemote;
        
        // Starts from the record's owner; when that owner is an item spec, one more step up
        // reaches the level that can hold the offering.
        mboRemote = mbo.getOwner();
        if(mboRemote instanceof ItemSpecRemote)
            mboRemote = mboRemote.getOwner();

        if(mboRemote instanceof CatalogOfferingMapRemote)
        {
        	CatalogOfferingMapRemote catalogOffMap = (CatalogOfferingMapRemote)mboRemote;
        	// The cast expects the map's owner to be an offering; any other owner type throws
        	// ClassCastException here.
        	offering = (OfferingRemote) catalogOffMap.getOwner();
        }
        else if(mboRemote instanceof Offering)
        {
        	offering = (OfferingRemote) mboRemote;
        }

		if(offering!=null)
		{
			String defStatus = offering.getString("status");
			// Translating through the ITEMSTATUS domain makes a synonym value compare by its
			// internal value, so a custom synonym of ACTIVE passes like ACTIVE itself.
			String status = MXServer.getMXServer().
			getMaximoDD().
			getTranslator().
			toInternalString("ITEMSTATUS",defStatus);

			if(status.equalsIgnoreCase("ACTIVE")
					||status.equalsIgnoreCase("PENDOBS") 
						|| status.equalsIgnoreCase("OBSOLETE"))
			{
				log.debugExit(CLASSNAME, METHOD, "true");
				return true;
			}
		}
		// Reached when no offering was found or its status is outside the three allowed values.
		log.debugExit(CLASSNAME, METHOD, "false");
		return false;
	}
	
	public String toWhereClause(Object param, MboSetRemote msr)	throws MXException, RemoteException 
	{
		return null;
	}
}
