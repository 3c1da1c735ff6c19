package psdi.plusp.app.location.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent service address row of a location.
 */
public class PlusPSrvAdd extends NonPersistentMbo
{
    public PlusPSrvAdd(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
