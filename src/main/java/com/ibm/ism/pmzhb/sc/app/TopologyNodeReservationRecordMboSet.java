/*
 * Set class for reservation records. The framework asks getMboInstance for each member it creates,
 * and every member comes back as a TopologyNodeReservationRecordMbo bound to this set.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class TopologyNodeReservationRecordMboSet extends MboSet implements
	TopologyNodeReservationRecordMboSetRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = TopologyNodeReservationRecordMboSet.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2102638662388252269L;

    public TopologyNodeReservationRecordMboSet(MboServerInterface ms)
	    throws RemoteException {
	super(ms);

    }

    /**
     * Factory hook used whenever the set creates a row. Rows get that subclass's add() and copy
     * rules, such as filling the service instance id when the owner is a service instance.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

	return new TopologyNodeReservationRecordMbo(ms);
    }

}
