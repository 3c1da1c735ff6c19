/*
 * Adapts the generic ChangeStatusSet to reservations by overriding three hooks. getMboInstance
 * supplies CIResChangeStatus parameter rows. getMboIntoSet loads the reservation matching a row's
 * reservationnum. changeMboStatus applies that row's new status, date and memo to the reservation.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import com.ibm.ism.cir.app.cireservation.CIReservation;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class CIResChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote {
    public CIResChangeStatusSet(MboServerInterface ms) throws MXException,
            RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException {
        // Each parameter row is a CIResChangeStatus, so statusdate is prefilled with the server
        // date.
        return new CIResChangeStatus(ms);
    }

    @Override
    protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException,
            RemoteException {
        // A fresh CIRESERVATION set is opened under the current user's info, separate from any set
        // the caller already holds.
        MboSetRemote changeReservationSet = this.getMboServer().getMboSet(
                "CIRESERVATION",
                this.getUserInfo()
                );
        // The :reservationnum bind is filled from the passed mbo's own reservationnum attribute,
        // so the set narrows to the reservation with that number.
        SqlFormat sqf = new SqlFormat(mbo, "reservationnum = :reservationnum");
        changeReservationSet.setWhere(sqf.format());
        return changeReservationSet;
    }

    @Override
    protected void changeMboStatus(MboRemote ciReservation, MboRemote param)
            throws MXException, RemoteException {
        ((CIReservation)ciReservation).changeStatus(
                param.getString("newstatus"),
                param.getDate("statusdate"),
                param.getString("memo"));
    }
}
