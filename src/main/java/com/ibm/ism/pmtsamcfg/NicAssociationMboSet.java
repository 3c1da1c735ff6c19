/*
 * Set for NIC association records. The framework calls getMboInstance whenever it needs a new
 * member, so members built here are NicAssociationMbo objects. They carry the NIC numbering logic
 * that runs on add, delete and undelete.
 */
package com.ibm.ism.pmtsamcfg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet for NicAssociationMbo.
 */
public class NicAssociationMboSet extends MboSet implements
        NicAssociationMboSetRemote {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class for log4j logging. */
    private static final Class CLASS = NicAssociationMboSet.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    static final long serialVersionUID = 2102636664988252269L;

    public NicAssociationMboSet(MboServerInterface ms) throws RemoteException {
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
        // NicAssociationMbo computes its numbering over getThisMboSet(), which is this set, so it
        // counts only the NICs loaded here.
        return new NicAssociationMbo(ms);
    }
}
