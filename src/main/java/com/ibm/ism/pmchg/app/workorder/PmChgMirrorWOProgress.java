package com.ibm.ism.pmchg.app.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * @see psdi.common.action.ActionCustomClass
 * 
 */

public class PmChgMirrorWOProgress implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Class CLASS = PmChgMirrorWOProgress.class;

    /**
    * 
    * Copies the work order's progress value into its mirror progress field
    * and saves the related WORELEASE records.
    * 
   */

	public PmChgMirrorWOProgress() {
		
		PmChgLogHelper.debugExit(CLASS, "constructor", "");
	}
	
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "applyCustomAction", "");
		
		// *************************
		// Copy the current work order progress value into the mirror progress
		// field and save the related WORELEASE records
		// *************************
		
		mbo.setValue("pmchgprogmirror", mbo.getString("pmchgprogress"), 11L);
		
		// Saving WORELEASE writes the related release records in their own transaction, apart from
		// the work order save.
		MboSetRemote mbos = mbo.getMboSet("WORELEASE");
		mbos.save();
						
		PmChgLogHelper.debugExit(CLASS, "applyCustomAction", "");

	}

}
