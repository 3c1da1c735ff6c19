package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent row of bill line status totals.
 */
public class PlusPLineStatusSummary extends NonPersistentMbo
{
    public PlusPLineStatusSummary(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
