/*
 * Runs the scheduler lookup on a change when the action fires. For a PmChgWOChangeRemote it calls
 * findAndSetAvailableSchedulerValue; any other record gets only the debug logging. The entry and
 * exit logs are written only when isDebugEnabled returns true.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgSetProjectScheduler implements ActionCustomClass,
        MboConstants {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

    private static final Class CLASS = PmChgSetProjectScheduler.class;

    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {
        final String METHOD = "applyCustomAction";
        try {
            if (PmChgLogHelper.isDebugEnabled()) {
                PmChgLogHelper.debugEntry(CLASS, METHOD, "");
            }
            if (mbo instanceof PmChgWOChangeRemote) {
                PmChgWOChangeRemote chg = (PmChgWOChangeRemote) mbo;
                chg.findAndSetAvailableSchedulerValue();
            }
            if (PmChgLogHelper.isDebugEnabled()) {
                PmChgLogHelper.debugExit(CLASS, METHOD, "");
            }
        } catch (RuntimeException ex) {
            PmChgLogHelper.logException(CLASS, METHOD, ex);
            ex.printStackTrace();
            throw ex;
        }
    }
}
