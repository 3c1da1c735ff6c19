package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent row of bill price totals.
 */
public class PlusPBillPrice extends NonPersistentMbo
{
    public PlusPBillPrice(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
