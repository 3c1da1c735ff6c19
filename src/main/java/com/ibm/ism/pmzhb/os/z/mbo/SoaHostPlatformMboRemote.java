/*
 * Remote contract for host platform records, extending MboRemote so clients can reach them over
 * RMI and call CustomMethod.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

public interface SoaHostPlatformMboRemote extends psdi.mbo.MboRemote 
{
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme\n" +
		"5724-W78\n" +
		"(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Declared as a remote call, so callers must handle RemoteException.
	 */
	public void CustomMethod() throws java.rmi.RemoteException;

}
