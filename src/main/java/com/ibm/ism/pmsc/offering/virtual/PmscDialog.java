/*
 * Non-persistent record used as the row of PmscDialogSet; it adds no fields or behavior to the
 * base class and is built through that set's getMboInstance.
 */
package com.ibm.ism.pmsc.offering.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PmscDialog extends NonPersistentMbo implements
        NonPersistentMboRemote
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	public PmscDialog(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}
}
