package com.ibm.ism.pmtsamcfg;

import psdi.mbo.MboSetRemote;

/**
 * remote interface for NicAssociationMboSet.
 */
public interface NicAssociationMboSetRemote extends MboSetRemote {
    /**
     * Remote type of the set that holds NIC association rows.
     */
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
