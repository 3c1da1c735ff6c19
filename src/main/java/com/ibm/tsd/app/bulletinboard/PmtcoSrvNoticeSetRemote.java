/*
 * Remote interface for the service notice scope set, exposing one scope-building operation beyond
 * MboSetRemote.
 */
package com.ibm.tsd.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * PmtcoSrvNoticeSet Remote Interface
 * 
 * 
 */

public interface PmtcoSrvNoticeSetRemote extends MboSetRemote
{
	public static final String COPYRIGHT = "Sample Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	/**
	 * Adds one scope entry per selected record of dataSet, filling fields chosen by the set's
	 * name; an empty selection adds nothing.
	 */
	public void associateServiceNoticeScope(MboSetRemote dataSet) throws MXException,
			RemoteException;
}
