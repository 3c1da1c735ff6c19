/*
 * Set of price book status history records; every record it creates is a PlusPPriceBookStatus, so
 * adding one copies the owning price book's status fields.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPPriceBookStatusSet extends MboSet implements
        PlusPPriceBookStatusSetRemote {
    private static final long serialVersionUID = -590871279335007823L;

    public PlusPPriceBookStatusSet(MboServerInterface ms)
            throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPPriceBookStatus(ms);
    }
}
