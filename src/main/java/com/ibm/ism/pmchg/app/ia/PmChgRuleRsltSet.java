/*
 * The set that holds PmChgRuleRslt rows; the Mbo framework calls getMboInstance whenever it needs
 * a new row object. Logs a debug exit on construction and on each row creation.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgRuleRsltSet extends MboSet implements PmChgRuleRsltSetRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";
	private final static long serialVersionUID = -3400972390732184916L;

	private final static Class CLASS = PmChgRuleRsltSet.class;
	
	/**
	 * Gets the server interface and passes it to MboSet.
	 */
	public PmChgRuleRsltSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		LogHelper.debugExit(CLASS, "constructor", "");
	}

	/**
	 * Gives each new row this set as its owner.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		LogHelper.debugExit(CLASS, "getMboIntance", "");
		return new PmChgRuleRslt(ms);
	}

}
