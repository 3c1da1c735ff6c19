package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of the non-persistent set of bill line status totals.
 */
public interface PlusPLineStatusSummarySetRemote extends NonPersistentMboSetRemote
{
    void setupMbos() throws MXException, RemoteException;
}
