/*
 * Non-persistent parameter row for a reservation status change, holding newstatus, statusdate and
 * memo.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CIResChangeStatus extends NonPersistentMbo implements
        NonPersistentMboRemote {

    public CIResChangeStatus(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /*
     * (non-Javadoc)
     *
     * @see psdi.mbo.NonPersistentMbo#add()
     */
    public void add() throws MXException, RemoteException {
        // The parent add logic runs first, and only after it does this method set statusdate.
        super.add();
        // The server date becomes the default status date, so a status change is stamped with the
        // server's time rather than the client's.
        Date currentDT = MXServer.getMXServer().getDate();
        // no access check, no validation, no action
        this.setValue("statusdate", currentDT, 11L);
    }
}
