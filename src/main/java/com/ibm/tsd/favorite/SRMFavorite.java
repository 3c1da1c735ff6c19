/*
 * Business object implementing its remote interface, with no behaviour beyond what Mbo supplies.
 */
package com.ibm.tsd.favorite;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class SRMFavorite extends Mbo implements SRMFavoriteRemote {

    public SRMFavorite(MboSet ms) throws RemoteException {
        super(ms);
    }

}
