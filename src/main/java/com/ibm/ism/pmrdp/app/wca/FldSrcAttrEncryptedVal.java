/*
 * Field class bound to an attribute. When that attribute is set to a non-empty string, it copies
 * the same text into SRCATTRENCRYPTEDVAL2 on the same record; a null or empty value leaves the
 * target unchanged.
 */
package com.ibm.ism.pmrdp.app.wca;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSrcAttrEncryptedVal extends MboValueAdapter {
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldSrcAttrEncryptedVal.class;
	private static final String  LOGGER = "maximo.application.pmzhb";
	
	public FldSrcAttrEncryptedVal(MboValue mbv) throws MXException {
		super(mbv);
		LogHelper.debugNote(LOGGER, CLASS, "constructor", "this=" + this);
	}

	/**
	 * Runs when the bound value is set, and reads the new value from the field itself.
	 */
	public void action() throws MXException, RemoteException {
		final String METHOD = "action()";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		MboRemote currentMbo = getMboValue().getMbo();
		
		String clearText = getMboValue().getString();

		// Both null and "" are skipped, so clearing the source never clears SRCATTRENCRYPTEDVAL2.
		if (null != clearText && clearText.length() > 0 ){
			currentMbo.setValue("SRCATTRENCRYPTEDVAL2", clearText);
			String dbValue = currentMbo.getString("srcattrencryptedval2");
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	

}
