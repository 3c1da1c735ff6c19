package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * One class structure mapping of a naming rule group.
 */
public class NmrGroupMapping extends Mbo implements NmrGroupMappingRemote {

    public NmrGroupMapping(MboSet ms) throws RemoteException {
        super(ms);
    }
}
