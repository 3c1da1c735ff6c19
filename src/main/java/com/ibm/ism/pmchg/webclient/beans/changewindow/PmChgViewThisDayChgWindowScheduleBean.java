/*
 * Backs a one-day schedule view of the application's current change window. The rows are the work
 * periods the change window returns for the date in the creating event. addrow adds a row whose
 * pattern type is the external form of CUSTOM. execute saves the change window, then replaces its
 * PMCHGCCW coalesced windows with ones rebuilt from that record and saves them.
 */
package com.ibm.ism.pmchg.webclient.beans.changewindow;

import com.ibm.ism.pmchg.app.changewindow.PmChgChangeWindowRemote;
import com.ibm.ism.pmchg.app.changewindow.PmChgCoalesceChangeWindowSetRemote;
import com.ibm.ism.pmchg.app.changewindow.PmChgWPSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmChgViewThisDayChgWindowScheduleBean extends DataBean {
    /**
     * Holds the day being viewed. It stays null until getMboSetRemote runs and is overwritten each
     * time that method runs.
     */
    Date eventDate = null;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright"
            + " Example Vendor 2007, 2012.\n"
            + "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure"
            + " restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = PmChgViewThisDayChgWindowScheduleBean.class;

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        final String METHOD = "getMboSetRemote";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        GregorianCalendar cal = (GregorianCalendar) this.creatingEvent.getValue();
        this.eventDate = cal.getTime();

        DataBean changeWindowBean = this.app.getAppBean();
        PmChgChangeWindowRemote changeWindow = (PmChgChangeWindowRemote) changeWindowBean.getMbo();
        PmChgWPSetRemote wpSet = changeWindow.getWorkPeriodSet(this.eventDate);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return wpSet;
    }

    /*********************************************************************************
     * This method tells the system to add a new row to the work period set and sets its pattern type to CUSTOM.
     * 
     * @exception MXException
     *                Any MXException thrown by the base class.
     *********************************************************************************/
    public int addrow() throws MXException {
        final String METHOD = "addrow";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        // The base addrow runs first, so getMbo() below refers to the new row.
        super.addrow();

        try {
            MXServer mxServer = MXServer.getMXServer();
            // The translator maps the internal value CUSTOM of the PMCHGCWTYPES domain to the
            // external value stored in PATTERNTYPE.
            String custom = mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("PMCHGCWTYPES", "CUSTOM",
                    getMbo());
            getMbo().setValue("PATTERNTYPE", custom);
        } catch (RemoteException e) {
            // A remote failure goes to the base class handler; the table is still refreshed after
            // it.
            handleRemoteException(e);
        }
        refreshTable();
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

    /**
     * For the selected Change Window, saves it and recreates its coalesced change window set.
     */
    public synchronized int execute() throws MXException, RemoteException {
        final String METHOD = "execute";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        DataBean changeWindowBean = this.app.getAppBean();
        // The change window is saved before the coalesced set is built from it below.
        changeWindowBean.save();

        MboRemote mbo = this.app.getAppBean().getMbo();
        PmChgCoalesceChangeWindowSetRemote ccwSet = (PmChgCoalesceChangeWindowSetRemote) mbo.getMboSet("PMCHGCCW");
        PmChgLogHelper.debugNote(CLASS, METHOD, "ccwSet.count()=" + ccwSet.count());

        // Deleting every existing row before adding the recomputed ones means the set holds only
        // the newly coalesced windows, with no stale rows left over.
        ccwSet.deleteAll();
        ccwSet.addCoalescedChangeWindows(mbo);

        // A single save writes both the deletions and the added rows.
        ccwSet.save();

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

}
