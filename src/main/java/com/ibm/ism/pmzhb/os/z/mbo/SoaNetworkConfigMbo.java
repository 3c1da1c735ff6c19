/*
 * Record class for network configuration entries. Beyond the base Mbo it adds only a duplicate
 * method that delegates to copy, plus hooks that pass through or do nothing.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class SoaNetworkConfigMbo extends psdi.mbo.Mbo implements com.ibm.ism.pmzhb.os.z.mbo.SoaNetworkConfigMboRemote 
{
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme\n" +
		"5724-W78\n" +
		"(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	public SoaNetworkConfigMbo(psdi.mbo.MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * Returns what the inherited copy returns, so duplicate and copy behave the same for this
	 * record type.
	 */
	public psdi.mbo.MboRemote duplicate() throws MXException, RemoteException
	{
		return copy();
	}

	@Override
	public void add() throws psdi.util.MXException, java.rmi.RemoteException
	{
		super.add();
	}

	/**
	 * Satisfies the remote interface with an empty body, so a remote call returns without effect.
	 */
	public void CustomMethod() throws java.rmi.RemoteException
	{
	}

}
