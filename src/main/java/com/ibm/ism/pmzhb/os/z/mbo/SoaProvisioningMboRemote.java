/*
 * Remote contract for provisioning records, extending MboRemote with the single remote call
 * CustomMethod.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import psdi.mbo.MboRemote;

public interface SoaProvisioningMboRemote extends MboRemote {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5724-W78\n"
			+ "(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Remote method, so callers must handle RemoteException.
	 */
	public void CustomMethod() throws java.rmi.RemoteException;

}
