package com.ibm.ism.pmrdp.bc.api;

import psdi.mbo.NonPersistentMboRemote;

/**
 * Remote view of a system-resource monitor row; it declares no methods of its own.
 */
public interface PmrdpSysResMonitorRemote extends NonPersistentMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
