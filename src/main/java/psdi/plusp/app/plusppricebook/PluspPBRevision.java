/*
 * Screen-only record for revising a price book: it takes the price book identifier and the next
 * revision number from its owner, and shows both fields as read-only.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PluspPBRevision extends NonPersistentMbo implements
        NonPersistentMboRemote {
    public PluspPBRevision(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void init() throws MXException {
        // These fields are made read-only, so the user cannot edit them.
        setFieldFlag(new String[] { "PriceBook", "revision" }, MboConstants.READONLY, true);
    }

    public void add() throws MXException, RemoteException {
        super.add();
        // The owner must be a PlusPPriceBook, or the cast throws a ClassCastException.
        PlusPPriceBook mbo = (PlusPPriceBook) this.getOwner();
        // Without an owning price book, both fields are left empty.
        if (mbo == null) {
            return;
        }

        setValue("PriceBook", mbo.getString("PriceBook"), 11L);
        int revision = mbo.getNewRevisionNumber();
        setValue("Revision", revision, 11L);

    }

}
