/*
 * Remote contract that the template record implements for use against a cart: one call turns the
 * template's stored offerings into new service requests on the cart, and another predicts the
 * cart's resulting request count.
 */
package com.ibm.ism.pmsc.tmpl;

import com.ibm.ism.pmsc.cr.PmScCRRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PmScTmplRemote extends MboRemote {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	/**
	 * Returns message strings: "#" plus each new ticket ID, then any offering warnings or errors
	 * to show the caller.
	 */
	ArrayList<?> addTemplateToCart (PmScCRRemote cart, String user) throws MXException, RemoteException;
	/**
	 * Counts only selected users; for example, 3 cart requests + 2 offerings × 4 users = 11.
	 */
	int getOfferingCount (PmScCRRemote cart, MboSetRemote users) throws MXException, RemoteException;
}
