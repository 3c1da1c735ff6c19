package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * Remote contract for a hard disk pool record: the base record interface plus CustomMethod.
 */
public interface SoaHardDiskPoolMboRemote extends MboRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Custom Method
	 */
	public void CustomMethod() throws RemoteException;
}
