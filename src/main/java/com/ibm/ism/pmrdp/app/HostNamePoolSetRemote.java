/*
 * Remote interface for the host name pool set, adding the status name constant HOSTNAMEPOOLSTATUS.
 */
package com.ibm.ism.pmrdp.app;

import psdi.mbo.MboSetRemote;

public interface HostNamePoolSetRemote extends MboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String HOSTNAMEPOOLSTATUS = "HOSTNAMEPOOLSTATUS";
	
}
