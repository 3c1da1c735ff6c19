/*
 * Record set for log entries. Its only behaviour is to build a LogMbo for each record, so every
 * entry in the set gets LogMbo's owner stamping and cascading delete.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LogMboSet extends MboSet implements LogMboSetRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010"
            + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = LogMboSet.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2102636664988252269L;

    public LogMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * Factory hook the framework calls for each record. Every record in this set becomes a LogMbo
     * that is bound to the given set.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

        return new LogMbo(ms);

    }

}
