/*
 * Business object for related external records. When a row is added under an owner based on
 * TICKET, it copies the owner's ticketid onto the new row. Saving is passed straight to the
 * standard save, with debug logging around both steps.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings({ "serial", "unchecked" })
public class PmComRelatedExternal extends Mbo implements PmComRelatedExternalRemote {
    
    public static final String IBM_COPYRIGHT = 
        "\n\nLicensed Materials - Property of IBM\n" +
        "5725-E24\n" +
        "(C)Copyright IBM Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    private static final Class CLASS = PmComRelatedExternal.class;      

	public PmComRelatedExternal(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
		LogHelper.debugExit(CLASS, "PmComRelatedExternal(MboSet ms)", "");
	}
	 /**
     * called just before a new object is added to the table
     */
    public void add() throws MXException, RemoteException {
        LogHelper.debugEntry(CLASS,"add()", "");
        
		MboRemote owner = getOwner();
		// Owners not based on TICKET leave ticketid unset here.
		if (owner.isBasedOn("TICKET"))
			setValue("ticketid", owner.getString("ticketid"), 11L);

        LogHelper.debugExit(CLASS,"add()", "");
    }
    /**
     * called just before an mbo is saved or deleted
     */
    protected void save() throws MXException, RemoteException {
        LogHelper.debugEntry(CLASS,"save()", "");
        
        // No extra checks run before or after the inherited save.
        super.save();
        
        LogHelper.debugExit(CLASS,"save()", "");
    }	
}
