/*
 * Virtual record for entering a work order progress change. After the base add, each new record
 * copies the as-of date and the owner's work order number, description, long description, progress
 * and task ID into its own fields, then locks the copied fields. The owner must be set before add
 * runs, since every copy reads from getOwner() without a null check.
 */
package com.ibm.ism.pmchg.app.workorder.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Non-persistent (virtual) record used to change the progress of a work order.
 * New records are prefilled from the owning work order.
 *
 */

public class PmChgWOChangeProgress extends NonPersistentMbo implements NonPersistentMboRemote {

	private static final long serialVersionUID = 1983252123669608748L;
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Class CLASS = PmChgWOChangeProgress.class;


    public PmChgWOChangeProgress(MboSet ms) throws MXException, RemoteException {
		
                super(ms);
                PmChgLogHelper.debugExit(CLASS, "constructor", "");
                
	}
    
    
	/**
	 * Upper-case names of the fields copied from the owner; ASOFDATE is filled but left editable.
	 */
	private static final String alwaysReadOnly[] = { "WONUM", "DESCRIPTION", "DESCRIPTION_LONGDESCRIPTION", "WOPROGRESS", "TASKID" };

    
	public void add() throws MXException, RemoteException {
		
		PmChgLogHelper.debugEntry(CLASS, "add", "");
		
		// The base add runs first, so the record exists before its fields are written.
		super.add();
		
		Date currentDT = MXServer.getMXServer().getDate();
		
		setValue("ASOFDATE", currentDT, 11L);
		setValue("WONUM", getOwner().getString("wonum"), 11L);
		setValue("DESCRIPTION", getOwner().getString("description"), 11L);
		setValue("DESCRIPTION_LONGDESCRIPTION", getOwner().getString("DESCRIPTION_LONGDESCRIPTION"), 11L);
		setValue("WOPROGRESS", getOwner().getString("pmchgprogress"), 11L);
		// This is the last copy, and the read-only flag is applied after it, so all six setValue
		// calls write to fields that are not yet locked.
		setValue("TASKID", getOwner().getString("taskid"), 11L);
		
		// Values copied from the owner are read-only
		setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
        PmChgLogHelper.debugExit(CLASS, "add", "");
	
	}

}
