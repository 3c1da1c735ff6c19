/*
 * Domain for an update package's package number that makes the field read-only once the record
 * already exists and ties the field to the same attribute on its own object's table.
 */
package com.ibm.ism.pmzhb.su.app;

import com.ibm.ism.pmzhb.app.generated.SUMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldUpdatePackageNum extends MAXTableDomain
{
	static final String IBM_COPYRIGHT= "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public FldUpdatePackageNum(MboValue mboValue)
	{
		super(mboValue);
		// package number can only be edited while the update package is new
		if (!mboValue.getMbo().toBeAdded()) {
			mboValue.setReadOnly(true);
		}
		
		// Source and target key are both PACKAGENUM on the owning object's own table.
		setKeyMap(mboValue.getMbo().getName(), 
				new String[] { SUMBO.A_PMZHBUPKG.PACKAGENUM.toString() }, 
				new String[] { SUMBO.A_PMZHBUPKG.PACKAGENUM.toString() });		
	}

	/**
	 * Left empty, so an entered number need not match an existing row.
	 */
	public void validate() throws MXException, RemoteException {
	}
}
