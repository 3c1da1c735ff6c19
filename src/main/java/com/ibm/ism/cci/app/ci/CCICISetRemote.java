package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.plusp.app.ci.PlusPCISetRemote;
import psdi.util.MXException;

/**
 * Remote interface for starting the authorized-CI sync on a CI set.
 */
public interface CCICISetRemote extends PlusPCISetRemote
{
    /**
     * Sync authorized CIs in set to CCI
     *
     * @param synchronizationOptions what scope of data should the CCI sync process concern itself with?
     *
     */
    public void syncAuthorizedCIs(Vector selected, long synchronizationOptions, boolean async, String toEmailAddr) throws MXException, RemoteException;
}
