package psdi.plusp.app.location.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * Virtual MboSet for Service Address Search Input
 * Simple Structured Service Address only in search mode.
 */
public class PlusPSrvAddStreetSet extends NonPersistentMboSet implements PlusPSrvAddStreetSetRemote {

    public PlusPSrvAddStreetSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
    
    /**
     * Rows are PlusPSrvAddStreet. The set is non-persistent, so search input entered here is never
     * saved.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPSrvAddStreet(ms);
    }

}
