package com.ibm.ism.pmsc.offering;

/**
 * Remote interface for ItemSpecVSet. It adds nothing to ItemSpecSetRemote.
 */
public interface ItemSpecVSetRemote extends
		psdi.app.item.ItemSpecSetRemote {
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
}
