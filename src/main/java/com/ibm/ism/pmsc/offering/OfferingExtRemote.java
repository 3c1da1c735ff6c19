/*
 * Remote interface for OfferingExt. The approval button condition casts the SR's MGRAPPRWF related
 * row to this type before it reads workflow names.
 */
package com.ibm.ism.pmsc.offering;

import psdi.mbo.MboRemote;

public interface OfferingExtRemote extends MboRemote {
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
}
