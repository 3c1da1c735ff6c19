package com.ibm.ism.pmrdp.bc.api;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote view of the available-pool set; it adds nothing to the non-persistent set interface.
 */
public interface PmrdpAvailPoolsSetRemote extends NonPersistentMboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
