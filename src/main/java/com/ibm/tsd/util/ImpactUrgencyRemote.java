package com.ibm.tsd.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of one impact/urgency row.
 */
public interface ImpactUrgencyRemote extends MboRemote {

    /**
     * Add new row
     * @throws MXException 
     * @throws RemoteException
     */
    public void addNewRow() throws MXException, RemoteException;
}
