package com.ibm.ism.pmchg.webclient.beans.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectCollectionBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean For Collection Assets
 */
public class PmChgSelectCollectionBean extends SelectCollectionBean
{

    /**
     * Copyright
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * CLASS
     */
    private static final Class<PmChgSelectCollectionBean> CLASS = PmChgSelectCollectionBean.class;

    /**
     * Constructor.
     */
    public PmChgSelectCollectionBean()
    {
        /*
         * nothing to do
         */
    } // constructor

    /**
     * Copy Items from Collection MboSet to Selected Mbo [WORKORDER or TICKET].
     * 
     * @param mboset
     * @return 1
     * @throws MXException
     * @throws RemoteException
     *             occurred during communication with server
     */
    @Override
    public int execute(MboSetRemote mboset) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "execute", "");
        DataBean assetsDataBean = null;
        // Only work orders get the collection copied; a ticket passes the check but copies nothing
        // and refreshes no table.
        MboRemote mbo = parent.getMbo();
        if ((null != mbo) && (mbo.isBasedOn("WORKORDER") || (mbo.isBasedOn("TICKET"))))
        {
            if (mbo.isBasedOn("WORKORDER"))
            {
                WORemote workorder = (WORemote)mbo;
                // Invoke copy Items
                workorder.copyCollectDetailsToMultiAsset(mboset);
                // Get data bean
                assetsDataBean = app.getDataBean("pmchgx_task_targets");
            } // if
        } // if

        // Process table event
        if (null != assetsDataBean)
        {
            // Structure change is fired before the refresh so the targets table rebuilds its rows
            // from the new entries.
            assetsDataBean.fireStructureChangedEvent();
            assetsDataBean.refreshTable();
        } // if
        PmChgLogHelper.debugExit(CLASS, "execute", "");
        // A page refresh is queued on every call, even when nothing was copied.
        sessionContext.queueRefreshEvent();
        return 1;
    } // execute
    } // class ---------------------------------------------------------------------------
