/*
 * Feeds a table with the coalesced change windows of the application's current change window for
 * one day. That day is taken from the calendar value of the event that created this bean. The
 * change window record picks the rows.
 */
package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.app.changewindow.PmChgChangeWindowRemote;
import com.ibm.ism.pmchg.app.changewindow.PmChgCoalesceChangeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmChgViewThisDayCCWScheduleBean extends DataBean {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright"
            + " Example Vendor 2007, 2012.\n"
            + "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure"
            + " restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = PmChgViewThisDayCCWScheduleBean.class;

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        final String METHOD = "getMboSetRemote";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // The creating event's value must be a GregorianCalendar; a different type makes this cast
        // throw ClassCastException.
        GregorianCalendar cal = (GregorianCalendar) this.creatingEvent.getValue();
        Date eventDate = cal.getTime();

        DataBean changeWindowBean = this.app.getAppBean();
        PmChgChangeWindowRemote changeWindow = (PmChgChangeWindowRemote) changeWindowBean.getMbo();
        PmChgCoalesceChangeWindowSetRemote ccwSet = changeWindow.getCoalesceChangeWindowSet(eventDate);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return ccwSet;

    }

}
