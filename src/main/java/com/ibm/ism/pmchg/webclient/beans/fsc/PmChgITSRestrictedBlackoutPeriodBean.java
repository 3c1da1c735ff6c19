package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The data bean for the IT&S restricted blackout period time windows dialog box.
 *
 * The instance of the restricted blackout period time window set is part
 * of this bean.
 */
public class PmChgITSRestrictedBlackoutPeriodBean extends PmChgAbstTimeWindowBean
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Class CLASS = PmChgITSRestrictedBlackoutPeriodBean.class;

    /**
     * Load restricted blackout period time windows.
     *
     * @exception MXException
     * @exception RemoteException
     */
    @Override
    protected void loadTimeWindows(final MboRemote taskMbo) throws MXException, RemoteException
    {
        final String METHOD = "loadTimeWindows"; //$NON-NLS-1$
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$

        // The cast holds only while the dialog's data source is a time window set; any other set
        // fails here at run time.
        final PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) getMboSet();
        twset.loadRestrictedBlackoutPeriodTimeWindows(taskMbo);
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
    }
}
