/*
 * Set for subnet association records. Its getMboInstance factory makes members
 * SubnetAssociationMbo objects. When such a record is added under a NIC record, it takes the NIC's
 * PMRDPVRPNIID as PARENT_ID. Adding or deleting one under a NIC whose owner is a PMRDPVRPMbo sets
 * that pool's IS_ENABLED to false.
 */
package com.ibm.ism.pmtsamcfg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet for SubnetAssociationMbo.
 */
public class SubnetAssociationMboSet extends MboSet implements
        SubnetAssociationMboSetRemote {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class for log4j logging. */
    private static final Class CLASS = SubnetAssociationMboSet.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    static final long serialVersionUID = 2102636664988252269L;

    public SubnetAssociationMboSet(MboServerInterface ms)
            throws RemoteException {
        super(ms);
    }

    /**
     * getMboInstance
     * 
     * @param ms
     * @throws MXException
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException {
        // Returning the subclass here is what makes add and delete on this set run the
        // parent-linking and IS_ENABLED steps.
        return new SubnetAssociationMbo(ms);
    }
}
