package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.SearchSpecBean;

/**
 * ObjectSearchSpecBean - The ObjectSearchSpecBean extends SearchSpecBean since we must handle
 * a single searchspec being able to effect multiple searchdialog controls and multiple
 * result tables
 */

public class ObjectSearchSpecBean extends SearchSpecBean 
{

	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" + "The source code for this program is not published or otherwise divested\n" +"of its trade secrets, irrespective of what has been deposited with the\n" +"U.S. Copyright Office.";
 
	SearchLogHelper comLogger = SearchLogHelper.getInstance();

	private static final Class CLASS = ObjectSearchSpecBean.class;

       /**
	 * ##method updateOriginatingRecord
	 * ##comments Updates the source dialog bean; for object search beans the selected classification is set as qbe value
	 */
	protected void updateOriginatingRecord() throws MXException, RemoteException {
		final String METHOD = "updateOriginatingRecord";
		comLogger.debugEntry(CLASS, METHOD, "");
		// The qbe is set only on object search beans; other originating beans get only the base
		// behaviour.
		if (originalBean instanceof ObjectSearchDataBean
				|| originalBean instanceof ObjectSearchAppBean) {

			MboRemote selectedClassMbo = getMbo();
			// With no selected classification an empty string is set, which clears the
			// classification filter.
			String classificationid = "";

			if (selectedClassMbo != null) {
				classificationid = selectedClassMbo
						.getString("classificationid");
			}
			originalBean.setQbe("CLASSSTRUCTURE.CLASSIFICATIONID",
					classificationid);
		}
		// The base update runs after the classification qbe is set.
		super.updateOriginatingRecord();
		comLogger.debugExit(CLASS, METHOD, "");
	}

}
