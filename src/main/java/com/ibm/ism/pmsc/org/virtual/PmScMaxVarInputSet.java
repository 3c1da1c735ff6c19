/*
 * Set that behaves like MaxVarInputSet except that its rows are created as PmScMaxVarInput, so
 * each row also carries the PmScMaxVarInputRemote type.
 */
package com.ibm.ism.pmsc.org.virtual;

import java.rmi.RemoteException;

import psdi.app.system.virtual.MaxVarInputSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmScMaxVarInputSet extends MaxVarInputSet implements
		PmScMaxVarInputSetRemote {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	private static final long serialVersionUID = -9116520121751654120L;
	/**
	 * The set calls this factory to build its rows; returning the subclass here is what gives
	 * every row the PmScMaxVarInput type.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmScMaxVarInput(ms);
	}
	public PmScMaxVarInputSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		
	}
}
