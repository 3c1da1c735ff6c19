package com.ibm.ism.pmsc.migration;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetIn;
import psdi.util.MXException;

/**
 * 
 * MicSetIn implementation extension class to support Inbound Commodity Flow
 *
 */
public class PMSC_Commodities_InProcess extends MicSetIn {

	public PMSC_Commodities_InProcess() throws MXException, RemoteException {
		super();
	}

	/** Main class Constants. */
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";

	
	/**
	 * Skips the default business rule checks and always returns 1.
	 */
	public int checkBusinessRules() throws MXException, RemoteException {
		return 1;
	}
	
	
}
