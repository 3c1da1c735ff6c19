/*
 * Business object for a pool record. Its add and delete defer to the Mbo base class, with debug
 * entry and exit log lines around each call. Its duplicate makes a copy through the base copy(),
 * which asks skipCopyField whether to leave out each attribute. Instances are created by
 * PMRDPVRPMboSet.getMboInstance. NIC association records owned by this object read its PMRDPVRPID
 * and clear its IS_ENABLED flag.
 */
package com.ibm.ism.pmtsamcfg;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Business logic for Vrpool.
 */
public class PMRDPVRPMbo extends Mbo implements
        PMRDPVRPMboRemote {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class for log4j logging. */
    private static final Class CLASS = PMRDPVRPMbo.class;
    /**
     * Logger name shared by every class shown in this package.
     */
    private static final String LOGGER = "maximo.application.pmzhb";
    static final long serialVersionUID = 2616524468203330782L;

    public PMRDPVRPMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Copy
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        return this.copy();
    }

    /**
     * Add
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void add() throws MXException, RemoteException {
        // The same method name goes to both the entry and exit log calls so the two lines can be
        // paired.
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        super.add();
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Delete
     * 
     * @param accessModifier
     * @throws MXException
     * @throws RemoteException
     */
    public void delete(long accessModifier) throws MXException,
            RemoteException {
        final String METHOD = "delete";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The access modifier is passed through unchanged.
        super.delete(accessModifier);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Runs during copy(): returning true leaves the attribute out of the new record.
     */
    protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, MXException {
        // Key attributes are skipped, except SITEID and ORGID, matched ignoring case. So a key
        // named siteid is copied, any other key is skipped, and a non-key attribute is always
        // copied.
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
                && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey())
            return true;
        return false;
    }

}
