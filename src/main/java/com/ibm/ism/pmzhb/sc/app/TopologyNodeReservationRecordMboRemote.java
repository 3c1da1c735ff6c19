package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboRemote;

public interface TopologyNodeReservationRecordMboRemote extends MboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Interface fields are implicitly public, static and final, so these codes are shared
     * constants.
     */
    public static final String STATUS_NOTSET = "NOTSET";
    public static final String STATUS_DRAFT = "DRAFT";
    public static final String STATUS_RESERVED = "RESERVED";
    public static final String STATUS_CANCELED = "CANCELED";

}
