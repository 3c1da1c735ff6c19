/*
 * A dialog business object whose item number follows its owner's. Both add and save copy the
 * owner's itemnum onto the row, add after the superclass sets defaults and save before the
 * superclass saves.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OfferingDialog extends psdi.mbo.Mbo implements OfferingDialogRemote {
	
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	private static final Class CLASSNAME = OfferingDialog.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	

	public OfferingDialog(MboSet ms) throws java.rmi.RemoteException, RemoteException {
		super(ms);
	}
	
	
	/** @see psdi.mbo.MboRemote#add() */
	@Override
	public void add() throws MXException, RemoteException {
	    String METHOD = "add";
	    log.debugEntry(CLASSNAME, "add");
	    super.add();
	    // The value is set after super.add so that superclass defaults cannot replace it. The row
	    // needs an owner, because getOwner is dereferenced directly.
	    setValue("itemnum",
	    		getOwner().getString("itemnum"), 11L);

	    log.debugExit(CLASSNAME, "add");
	}

	 /** @see psdi.mbo.MboRemote#save() */
	@Override
	public void save() throws MXException, RemoteException {
	    String METHOD = "save";
	    log.debugEntry(CLASSNAME, "save");
	    // The value is copied again before saving, so the saved row matches the owner even if the
	    // owner's itemnum changed after add.
	    setValue("itemnum",
	    		getOwner().getString("itemnum"), 11L);
	    super.save();
	    log.debugExit(CLASSNAME, "save");
	}
	
	
}
