package psdi.plusp.app.plusprespplan.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent status history row of a response plan.
 */
public class PlusPRPStatusDummy extends NonPersistentMbo
{
    public PlusPRPStatusDummy(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
