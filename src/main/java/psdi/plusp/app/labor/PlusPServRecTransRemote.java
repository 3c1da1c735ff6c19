package psdi.plusp.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * Remote view of a service receipt transaction.
 */
public interface PlusPServRecTransRemote extends MboRemote
{
    void setPriceRecalculated(boolean priceRecalculated) throws RemoteException;
}
