/*
 * Non-persistent record holding one cart's ship-to address details for editing.
 * AddressFromPmScCrSet.setup creates and fills it from the cart, and AddressFromPmScCrSet.execute
 * reads it back to update the cart. The class itself adds no behaviour beyond its parent's
 * constructor.
 */
package com.ibm.ism.pmsc.cr.virtual;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class AddressFromPmScCr
		extends 
			NonPersistentMbo
		implements 
			AddressFromPmScCrRemote{
	
	private static final Class CLASSNAME = AddressFromPmScCr.class;
	public static final String COPYRIGHT = 
          "Sample Vendor Confidential OCO Source Material\n" +
          "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
          "The source code for this program is not published or otherwise divested\n" +
          "of its trade secrets, irrespective of what has been deposited with the\n" +
          "U.S. Copyright Office.";
	
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	public AddressFromPmScCr(MboSet ms) throws MXException, RemoteException {
		super(ms);		
	}
	
}
