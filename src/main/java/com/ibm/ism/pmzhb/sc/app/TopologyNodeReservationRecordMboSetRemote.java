package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for the reservation record set; it adds no methods of its own.
 */
public interface TopologyNodeReservationRecordMboSetRemote extends MboSetRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
