/*
 * Status history record for a price book: when it is added under an owner, it copies the owner's
 * status, status date, price book, revision and org before the base add runs.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPPriceBookStatus extends Mbo implements
        PlusPPriceBookStatusRemote {
    public PlusPPriceBookStatus(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    public void add() throws MXException, RemoteException {
        MboRemote mbo = (MboRemote) getOwner();
        // With no owner nothing is copied and only the base add runs.
        if (mbo != null) {
            setValue("STATUSDate", mbo.getDate("STATUSDate"), 11L);
            setValue("STATUS", mbo.getString("STATUS"), 11L);
            setValue("PRICEBOOK", mbo.getString("PRICEBOOK"), 11L);
            int revision = mbo.getInt("REVISION");
            setValue("REVISION", revision, 11L);
            setValue("ORGID", mbo.getString("ORGID"), 11L);

            // Other revision numbers leave MEMO untouched.
            if (revision == 0) {
                // 版本注释为空
                setValue("MEMO", " ", 11);
            }
        }
        super.add();
    }
}
