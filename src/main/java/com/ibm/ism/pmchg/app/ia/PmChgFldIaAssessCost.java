/*
 * Field action that keeps the owning work order's cost totals in step when an assessment's cost
 * changes. The change is applied as a delta (new value minus previous value) to one class
 * subtotal, picked by the assessment's assesclass, and to the grand total. Other assessments are
 * not re-read.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.app.workorder.WO;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmChgFldIaAssessCost extends MboValueAdapter 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";
	private static final Class CLASS = PmChgFldIaAssessCost.class;	
	
	public PmChgFldIaAssessCost(MboValue mbv) 
    {	
        super(mbv);	    
    }
    
    public void action() throws MXException, java.rmi.RemoteException 
    {    		
    	final String METHOD = "action";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering action.");		
    
		MboValue thisValue = getMboValue();
		
		/*
		 * See if there is a difference between the current value 
		 * and the old value
		 */
		double currentValue = thisValue.getDouble();		
		// If the value is unchanged, nothing is written.
		double oldValue = thisValue.getPreviousValue().asDouble(); 
		if ( currentValue != oldValue )
		{    		
			// Get the assesclass	
			MboRemote mbo = thisValue.getMbo();		 
	
			String type = mbo.getString("assesclass");
			MboValue totalValue = null;
			MboValue grandTotal = null;
					
			// Now get the value from the work order method
			WO wo = (WO) mbo.getOwner();
			// Only the exact string TECHNICAL selects the technical subtotal. Any other non-null
			// class goes to the business subtotal.
			if ( type.equals("TECHNICAL") )
			{		
				totalValue = wo.getMboValue("PMCHGIATECHSUMCOST");
			}
			else
			{
				totalValue = wo.getMboValue("PMCHGIABUSSUMCOST");
			}
			grandTotal = wo.getMboValue("PMCHGIATOTALCOST");
			
			// The value needs to be set with 'total' merely adding the
			// delta to it
			totalValue.setValue(totalValue.getDouble() - oldValue + currentValue, MboConstants.NOACCESSCHECK);
			grandTotal.setValue(grandTotal.getDouble() - oldValue + currentValue, MboConstants.NOACCESSCHECK);
			
			PmChgLogHelper.debugNote(CLASS, METHOD, "New total cost = " + grandTotal.getDouble());
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "Exiting action.");		
    }
}
