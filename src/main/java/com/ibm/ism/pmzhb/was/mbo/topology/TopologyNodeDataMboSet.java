/*
 * Set class for topology node data records. The framework calls getMboInstance for each record it
 * creates or loads here, and each call returns a TopologyNodeDataMbo tied to this set.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyNodeDataMboSet extends MboSet implements TopologyNodeDataMboSetRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    static final long serialVersionUID = 2102636664988252269L;

    public TopologyNodeDataMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * Factory hook; because of it, records in this set get TopologyNodeDataMbo's add and copy
     * rules.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new TopologyNodeDataMbo(ms);
    }

}
