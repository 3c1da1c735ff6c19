package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The data bean for the sibling tasks timewindow set dialog.
 *
 * The instance of Sibling time window set is part of this bean.
 */
public class PmChgSiblingTasksBean extends PmChgAbstTimeWindowBean
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
    private static final Class CLASS = PmChgSiblingTasksBean.class;

    /**
     * Load sibling task time windows.
     *
     * @exception MXException
     * @exception RemoteException
     */
    @Override
    protected void loadTimeWindows(MboRemote taskMbo) throws MXException, RemoteException
    {
        String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$

        final PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) getMboSet();
        twset.loadSiblingTaskTimeWindows(taskMbo);

        PmChgLogHelper.debugExit(CLASS, METHOD, ""); //$NON-NLS-1$
    }
}
