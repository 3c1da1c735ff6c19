package psdi.plusp.app.location.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * A non-persistent street address row of a location.
 */
public class PlusPSrvAddStreet extends NonPersistentMbo
{
    public PlusPSrvAddStreet(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
