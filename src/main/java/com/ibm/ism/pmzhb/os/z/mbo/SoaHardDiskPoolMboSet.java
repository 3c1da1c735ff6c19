/*
 * Set of hard disk pool records; getMboInstance makes every record it creates a
 * SoaHardDiskPoolMbo.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SoaHardDiskPoolMboSet extends MboSet implements SoaHardDiskPoolMboSetRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Called by the base set for each record it builds, so members of this set can be used through
	 * SoaHardDiskPoolMboRemote.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException
	{
		SoaHardDiskPoolMbo s = new SoaHardDiskPoolMbo(ms);

		return s;
	}
	
	public SoaHardDiskPoolMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
}
