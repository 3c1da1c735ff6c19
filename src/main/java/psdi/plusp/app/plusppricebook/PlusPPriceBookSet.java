/*
 * Holds a set of price book records, creating each as a PlusPPriceBook, and carries a revision
 * flag that remote callers can set and read.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPPriceBookSet extends MboSet implements PlusPPriceBookSetRemote {
    
    /**
     * Starts false; only the two accessors below read or change it.
     */
    private Boolean isRevision = false;

    public boolean isRevision() {
        return isRevision;
    }

    public void setRevision(boolean isRevision) {
        this.isRevision = isRevision;
    }

    public PlusPPriceBookSet(MboServerInterface ms)
            throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PlusPPriceBook(ms);
    }

}
