/*
 * Record class for host platform entries in which an int written to DCMID, MEMORY or CPU is also
 * stored as text in a matching ALN attribute, so both forms hold the same number.
 * SoaHostPlatformMboSet creates these records, and SoaHostPlatformMboRemote declares what remote
 * callers can invoke.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class SoaHostPlatformMbo extends psdi.mbo.Mbo implements com.ibm.ism.pmzhb.os.z.mbo.SoaHostPlatformMboRemote 
{
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme\n" +
		"5724-W78\n" +
		"(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	public SoaHostPlatformMbo(psdi.mbo.MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * Passes straight to the base add, so a new host platform record gets only the inherited
	 * defaults.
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
	 * Stores the number first and then matches the name without regard to case. For example,
	 * setValue("cpu", 4) puts 4 in CPU and "4" in CPU_ALN. Any other name gets only the first
	 * write, and if that write throws, the text attribute is not touched.
	 */
	@Override
	public void setValue(String attributeName, int val) throws MXException, RemoteException {
		super.setValue(attributeName, val);
		// Mirror the numeric value into the matching ALN attribute
		if (SOA_MBO.A_PMZHBOZMHPL.DCMID.toString().equalsIgnoreCase(attributeName)) {
			super.setValue(SOA_MBO.A_PMZHBOZMHPL.DCMID_ALN.toString(), String.valueOf(val)); 
		} else if (SOA_MBO.A_PMZHBOZMHPL.MEMORY.toString().equalsIgnoreCase(attributeName)) {
			super.setValue(SOA_MBO.A_PMZHBOZMHPL.MEMORY_ALN.toString(), String.valueOf(val)); 
		} else if (SOA_MBO.A_PMZHBOZMHPL.CPU.toString().equalsIgnoreCase(attributeName)) {
			super.setValue(SOA_MBO.A_PMZHBOZMHPL.CPU_ALN.toString(), String.valueOf(val));
		}
	}

}
