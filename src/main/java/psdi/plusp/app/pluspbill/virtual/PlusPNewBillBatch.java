package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * The non-persistent row that makes a new bill batch.
 */
public class PlusPNewBillBatch extends NonPersistentMbo
{
    public PlusPNewBillBatch(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
