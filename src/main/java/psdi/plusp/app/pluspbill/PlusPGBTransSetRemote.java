package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of transactions to be billed.
 */
public interface PlusPGBTransSetRemote extends MboSetRemote
{
    void setAlreadyCallRemovePS(boolean alreadyCalled) throws RemoteException;
}
