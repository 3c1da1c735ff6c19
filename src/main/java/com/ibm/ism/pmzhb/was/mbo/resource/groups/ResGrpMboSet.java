/*
 * Set class for resource groups. Its override makes the framework create ResGrpMbo objects, so
 * every group loaded or added through this set follows that class's lock, copy and delete rules.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ResGrpMboSet extends MboSet implements ResGrpMboSetRemote, MboSetRemote {
    static final String IBM_COPYRIGHT = 
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private final static Class CLASS = ResGrpMboSet.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final long serialVersionUID = 2102636664988252269L;

    public ResGrpMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Each group receives this set as its own set, which is where copy() places a plain
        // duplicate.
        return new ResGrpMbo(ms);
    }
}
