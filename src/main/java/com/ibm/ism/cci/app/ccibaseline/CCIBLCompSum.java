/*
 * Business object with no behaviour of its own; CCIBLCompSumSet.getMboInstance builds each
 * instance and passes in the owning set.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CCIBLCompSum extends Mbo implements CCIBLCompSumRemote {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";
	private static final long serialVersionUID = -8451649870514612948L;
	private static final Class CLASS = CCIBLCompSum.class;

	/**
	 * ms is the set that owns this object; all field and relationship handling comes from Mbo.
	 */
	public CCIBLCompSum(MboSet ms) throws RemoteException {
		super(ms);
	}
}
