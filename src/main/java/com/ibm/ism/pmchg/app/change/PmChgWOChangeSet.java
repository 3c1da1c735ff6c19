/*
 * Makes each record of this change work order set a PmChgWOChange: the framework calls
 * getMboInstance whenever the set needs a record object, and each call builds a new one bound to
 * the requesting set.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.workorder.PlusPWOChangeSet;
import psdi.util.MXException;

/**
 * Set of change work orders.
 *
 * @see psdi.plusp.app.workorder.PlusPWOChangeSet
 */

public class PmChgWOChangeSet extends PlusPWOChangeSet implements PmChgWOChangeSetRemote
{

    /**
     * generated serial version id
     */
    private static final long serialVersionUID = -3091885450603327651L;

    /**
     * Standard System Copyright include in every file.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Class handle passed to every logging call in this file.
     */
    private static final Class CLASS = PmChgWOChangeSet.class;

    public PmChgWOChangeSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
        // Reached only if the parent constructor returns without throwing.
        PmChgLogHelper.debugExit(CLASS, "PmChgWOChangeSet(MboServerInterface ms)", "");
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "getMboInstance", "");
        // A fresh instance is built on every call; none is reused.
        Mbo newMbo = new PmChgWOChange(ms);
        PmChgLogHelper.debugExit(CLASS, "getMboInstance", "");
        return newMbo;
    }
}
