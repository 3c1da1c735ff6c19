package com.ibm.ism.pmsc.cr.virtual;

import psdi.mbo.NonPersistentMboRemote;

/**
 * Remote interface for the address record; it declares nothing beyond NonPersistentMboRemote.
 */
public interface AddressFromPmScCrRemote
		extends 
			NonPersistentMboRemote{
	
	public static final String COPYRIGHT = 
          "Sample Vendor Confidential OCO Source Material\n" +
          "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
          "The source code for this program is not published or otherwise divested\n" +
          "of its trade secrets, irrespective of what has been deposited with the\n" +
          "U.S. Copyright Office.";
	
}
