package psdi.plusp.app.pluspso.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent service address row of a sales order.
 */
public class PlusPSrvAddSO extends NonPersistentMbo
{
    public PlusPSrvAddSO(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
