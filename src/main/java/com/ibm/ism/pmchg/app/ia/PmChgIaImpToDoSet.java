/*
 * Set class for assessment notes. getMboInstance makes each record the framework builds a
 * PmChgIaImpToDo, so notes reached through the PMCHGIAIMPTODO relationship get its add, copy and
 * skip rules. The constructor and init only surround the superclass calls with debug logging.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmChgIaImpToDoSet extends psdi.mbo.MboSet implements PmChgIaImpToDoSetRemote

{
    private static final long serialVersionUID = -246043131650190264L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    /**
     * Class key passed to the logging helper.
     */
    private static final Class CLASS = PmChgIaImpToDoSet.class;

    public PmChgIaImpToDoSet(psdi.mbo.MboServerInterface ms) throws RemoteException
    {
        super(ms);
        PmChgLogHelper.debugExit(CLASS, "constructor", "");
    }

    /* (non-Javadoc)
     *
     * @see psdi.mbo.MboSet#init() */
    public void init() throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "init", "");
        super.init();
        PmChgLogHelper.debugExit(CLASS, "init", "");
    }

    /* (non-Javadoc)
     *
     * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet) */
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws MXException, RemoteException
    {
        // Logged under the label getMboIntance, spelled as it stands, before each instance is
        // made.
        PmChgLogHelper.debugExit(CLASS, "getMboIntance", "");
        return new PmChgIaImpToDo(ms);
    }

}
