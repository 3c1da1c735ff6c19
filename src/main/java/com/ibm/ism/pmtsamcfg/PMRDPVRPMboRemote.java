/*
 * Remote type of PMRDPVRPMbo. NIC and subnet records test their owner, or their owner's owner,
 * against it before setting IS_ENABLED to false.
 */
package com.ibm.ism.pmtsamcfg;

import psdi.mbo.MboRemote;

/**
 * remote interface for Vrpool.
 */
public interface PMRDPVRPMboRemote extends MboRemote {
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
}
