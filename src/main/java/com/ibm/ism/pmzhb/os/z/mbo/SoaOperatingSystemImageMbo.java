/*
 * Record class for operating system image entries in which an int written to DCMID is also stored
 * as text in DCMID_ALN. SoaOperatingSystemImageMboSet creates these records, and
 * SoaOperatingSystemImageMboRemote exposes them remotely.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class SoaOperatingSystemImageMbo extends psdi.mbo.Mbo implements com.ibm.ism.pmzhb.os.z.mbo.SoaOperatingSystemImageMboRemote 
{
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme\n" +
		"5724-W78\n" +
		"(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	public SoaOperatingSystemImageMbo(psdi.mbo.MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * Passes straight to the base add, so a new image record gets only the inherited defaults.
	 */
	@Override
	public void add() throws psdi.util.MXException, java.rmi.RemoteException
	{
		super.add();
	}

	public void CustomMethod() throws java.rmi.RemoteException
	{
	}

	/**
	 * Writes the number first, then compares the name without regard to case. For example,
	 * setValue("dcmid", 17) stores 17 in DCMID and "17" in DCMID_ALN. Every other attribute gets
	 * only the numeric write, and a failure in that write skips the text copy.
	 */
	@Override
	public void setValue(String attributeName, int val) throws MXException, RemoteException {
		super.setValue(attributeName, val);
		// Mirror the numeric value into the matching ALN attribute
		if (SOA_MBO.A_PMZHBOZMOSI.DCMID.toString().equalsIgnoreCase(attributeName)) {
			super.setValue(SOA_MBO.A_PMZHBOZMOSI.DCMID_ALN.toString(), String.valueOf(val)); 
		}
	}

}
