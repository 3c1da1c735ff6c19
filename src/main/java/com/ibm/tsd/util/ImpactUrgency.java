package com.ibm.tsd.util;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * One row of the priority matrix: a ticket type's impact and urgency and the internal priority
 * they give.
 */
public class ImpactUrgency extends Mbo implements ImpactUrgencyRemote {

    public ImpactUrgency(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Adds a new row to this row's set.
     */
    public void addNewRow() throws MXException, RemoteException {
        getThisMboSet().add();
    }
}
