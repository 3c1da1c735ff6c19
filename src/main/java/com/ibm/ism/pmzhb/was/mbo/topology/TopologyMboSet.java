/*
 * Set class for topology records. Whenever the framework needs a record for this set, it calls
 * getMboInstance, so every record created or loaded through this set is a TopologyMbo bound to it.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyMboSet extends MboSet implements TopologyMboSetRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    static final long serialVersionUID = 2102636664988252269L;

    public TopologyMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * Factory hook the framework calls for each new record; it is the only place that ties this
     * set to the TopologyMbo class.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new TopologyMbo(ms);
    }

}
