/*
 * Mbo set whose rows are NmrGroupMapping objects. NmrGroup.delete casts the set from its
 * NMRCLASSSTRUCTUREMAP relationship to this set's remote interface, then deletes each row not yet
 * marked.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class NmrGroupMappingSet extends MboSet implements NmrGroupMappingSetRemote {

    /**
     * UID
     */
    private static final long serialVersionUID = 8116992543431096507L;

    /**
     * constructor
     * 
     * @param ms
     * @throws RemoteException
     */
    public NmrGroupMappingSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /*
     * (non-Javadoc)
     * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // MboSet calls this to build each row, so rows of this set are NmrGroupMapping instances.
        return new NmrGroupMapping(ms);
    }
}
