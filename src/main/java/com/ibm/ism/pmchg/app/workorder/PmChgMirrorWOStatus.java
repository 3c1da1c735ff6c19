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

public class PmChgMirrorWOStatus implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Class CLASS = PmChgMirrorWOStatus.class;

    /**
    * 
    * Copies the work order's status value into its mirror status field
    * and saves the related WORELEASE records.
    * 
   */

	public PmChgMirrorWOStatus() {
		
		PmChgLogHelper.debugExit(CLASS, "constructor", "");
	}
	
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "applyCustomAction", "");
		
		// *************************
		// Copy the current work order status value into the mirror status
		// field and save the related WORELEASE records
		// *************************
		
		mbo.setValue("pmchgstatusmirror", mbo.getString("status"), 11L);
		
		// The WORELEASE records are saved on their own, separate from saving the work order
		// itself.
		MboSetRemote mbos = mbo.getMboSet("WORELEASE");
		mbos.save();
						
		PmChgLogHelper.debugExit(CLASS, "applyCustomAction", "");

	}

}
