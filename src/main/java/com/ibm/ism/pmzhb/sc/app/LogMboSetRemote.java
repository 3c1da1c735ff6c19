package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for LogMboSet. It adds no methods beyond MboSetRemote.
 */
public interface LogMboSetRemote extends MboSetRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010"
            + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
