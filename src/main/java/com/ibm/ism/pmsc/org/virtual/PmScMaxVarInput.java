/*
 * Record class that adds nothing to MaxVarInput except implementing PmScMaxVarInputRemote;
 * PmScMaxVarInputSet creates its rows as instances of this class.
 */
package com.ibm.ism.pmsc.org.virtual;

import java.rmi.RemoteException;

import psdi.app.system.virtual.MaxVarInput;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmScMaxVarInput extends MaxVarInput implements PmScMaxVarInputRemote {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	/**
	 * Set explicitly so the serialization version does not change when the class is rebuilt.
	 */
	private static final long serialVersionUID = 7653568232992307345L;
	public PmScMaxVarInput(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
	}

}
