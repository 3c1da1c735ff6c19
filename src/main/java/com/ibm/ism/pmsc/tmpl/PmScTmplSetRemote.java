/*
 * Remote interface for the set of template records, adding one operation to the custom MBO set
 * contract that takes no arguments and returns no value.
 */
package com.ibm.ism.pmsc.tmpl;

import java.rmi.RemoteException;

import psdi.mbo.custapp.CustomMboSetRemote;
import psdi.util.MXException;

public interface PmScTmplSetRemote extends CustomMboSetRemote {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	void findAllTemplatesForUser() throws MXException, RemoteException;
}
