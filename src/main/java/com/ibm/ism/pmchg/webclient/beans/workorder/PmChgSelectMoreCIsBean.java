/*
 * Handles the select-more-CIs dialog. When the parent row is a work order, it copies the chosen
 * CIs onto that work order's multi-asset records. It then redraws the pmchgx_task_targets table
 * and queues a page refresh.
 */
package com.ibm.ism.pmchg.webclient.beans.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectMoreCIsBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Select More CIs Bean - similar to PmChgSelectMoreAssetsMoveBean.
 * Copies the selected CIs to the work order targets.
 */
public class PmChgSelectMoreCIsBean extends SelectMoreCIsBean
{

    /**
     * Copyright
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * CLASS
     */
    private static final Class<PmChgSelectMoreCIsBean> CLASS = PmChgSelectMoreCIsBean.class;

    /**
     * constructor
     */
    public PmChgSelectMoreCIsBean()
    {
        /* nothing to do */
    } // constructor

    /**
     * execute mboset
     * 
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public int execute(MboSetRemote mboset) throws MXException, RemoteException
    {
        // Works from the parent bean's current mbo, so a parent with no current row skips the copy
        // and goes straight to the refresh.
        PmChgLogHelper.debugEntry(CLASS, "execute", "");
        DataBean assetsDataBean = null;
        MboRemote mbo = parent.getMbo();
        // Tickets that are not work orders pass this outer test but fall through the inner one, so
        // they get no copy and no table redraw.
        if ((null != mbo) && (mbo.isBasedOn("WORKORDER") || (mbo.isBasedOn("TICKET"))))
        {
            if (mbo.isBasedOn("WORKORDER"))
            {
                WORemote workorder = (WORemote)mbo;
                // The whole selection set passed in by the dialog goes to copyCIsToMultiAsset
                // unchanged.
                workorder.copyCIsToMultiAsset(mboset);
                assetsDataBean = app.getDataBean("pmchgx_task_targets");
            } // if
        } // if

        // Process table event
        if (null != assetsDataBean)
        {
            // The structure event and the table refresh run only when a work order set the bean;
            // otherwise it stays null.
            assetsDataBean.fireStructureChangedEvent();
            assetsDataBean.refreshTable();
        } // if
        PmChgLogHelper.debugExit(CLASS, "execute", "");
        // A refresh is queued on the session whether or not any CI was copied.
        sessionContext.queueRefreshEvent();
        return 1;
    } // execute
} // class ---------------------------------------------------------------------------
