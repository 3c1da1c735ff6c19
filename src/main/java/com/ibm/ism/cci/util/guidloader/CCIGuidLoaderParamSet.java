package com.ibm.ism.cci.util.guidloader;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * The mbo set for the CCIGUIDLOADERPARAM non-persistent mbo.
 * 
 */
public class CCIGuidLoaderParamSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

    /**
     * Constructor for the mbo set.
     * 
     * @param ms
     * @throws RemoteException
     */
    public CCIGuidLoaderParamSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Every row in this set is a CCIGuidLoaderParam, which the cron task's cast on the result
        // of add() depends on.
        return new CCIGuidLoaderParam(ms);
    }
}
