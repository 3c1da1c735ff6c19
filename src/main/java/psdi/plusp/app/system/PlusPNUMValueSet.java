/*
 * Numeric value set whose factory method creates PlusPNUMValue rows, so every row it loads or adds
 * gets the customer-aware VALUEID on validation.
 */
package psdi.plusp.app.system;

import java.rmi.RemoteException;

import psdi.app.system.NUMValueSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPNUMValueSet extends NUMValueSet implements PlusPNUMValueSetRemote {

    public PlusPNUMValueSet(MboServerInterface rmivector) throws MXException,
            RemoteException {
        super(rmivector);
    }

    protected Mbo getMboInstance(MboSet ms)
            throws MXException, RemoteException {
        return new PlusPNUMValue(ms);
    }

}
