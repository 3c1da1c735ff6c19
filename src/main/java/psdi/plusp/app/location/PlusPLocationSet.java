/*
 * Location set whose rows are built as PlusPLocation, so each location loaded through it gets the
 * customer association handling on duplicate, delete and undelete.
 */
package psdi.plusp.app.location;

import java.rmi.RemoteException;

import psdi.app.location.LocationSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPLocationSet extends LocationSet implements PlusPLocationSetRemote {

    public PlusPLocationSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPLocation(ms);
    }
}
