package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.item.ItemStatusHandler;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/**
 * Extends the item status handler so that moving an offering to OBSOLETE also removes it from
 * users' favorites.
 */
public class OfferingStatusHandler extends ItemStatusHandler {

    StatefulMbo offeringMbo = null;

    public OfferingStatusHandler(StatefulMbo sm) {
        super(sm);
        offeringMbo = sm;
    }

    /**
     * 
     * @param currentStatus
     * @param status
     * @param asOfDate
     * @param memo
     * @throws MXException
     * @throws RemoteException
     * 
     *             Function : Override the postStatusChange() Purpose : To
     *             delete favorite items from FAVITEM once any particular
     *             offering's status updated to "OBSOLETE" status.
     */
    @Override
    public void postStatusChange(String currentStatus, String status, Date asOfDate, String memo) throws MXException, RemoteException {
        // The status is mapped to its internal value first, so a translated synonym of OBSOLETE
        // also triggers the deletion.
        String desiredMaxStatus = offeringMbo.getTranslator().toInternalString("ITEMSTATUS", status);
        if (desiredMaxStatus.equalsIgnoreCase("OBSOLETE")) {
            deleteFavItems();
        }
    }

    /**
     * 
     * @throws MXException
     * @throws RemoteException
     * 
     *             Function : deleteFavItems() purpose : To delete offerings
     *             from FAVITEM table once offering's status changed to
     *             OBSOLETE
     */
    private void deleteFavItems() throws MXException, RemoteException {
        SqlFormat pmscUserSql = new SqlFormat(offeringMbo, "itemnum = :1 and itemsetid = :2");
        pmscUserSql.setObject(1, "FAVITEM", "itemnum", offeringMbo.getString("itemnum"));
        pmscUserSql.setObject(2, "FAVITEM", "itemsetid", offeringMbo.getString("itemsetid"));

        // Favorites are matched on both itemnum and itemsetid; save runs only when at least one
        // row was deleted.
        MboSetRemote favItemSet = offeringMbo.getMboSet("$FavItems", "FAVITEM", pmscUserSql.format());
        int count = 0;

        if (favItemSet != null)
            count = favItemSet.count();

        for (int i = 0; i < count; i++)
            favItemSet.getMbo(i).delete();

        if (count > 0)
            favItemSet.save();
    }
}
