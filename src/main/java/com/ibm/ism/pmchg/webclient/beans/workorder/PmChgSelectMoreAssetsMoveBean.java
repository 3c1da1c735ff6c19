/*
 * Handles the asset-move selection dialog by copying the chosen assets into a work order's
 * multi-asset targets. It then redraws the pmchgx_task_targets table and queues a page refresh.
 */
package com.ibm.ism.pmchg.webclient.beans.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.asset.SelectMoreAssetsMoveBean;
import psdi.webclient.system.beans.DataBean;

public class PmChgSelectMoreAssetsMoveBean extends SelectMoreAssetsMoveBean
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class<PmChgSelectMoreAssetsMoveBean> CLASS = PmChgSelectMoreAssetsMoveBean.class;

    public PmChgSelectMoreAssetsMoveBean()
    {
        /* nothing to do */
    }

    @Override
    public int execute(MboSetRemote mboset) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "execute", "");
        DataBean assetsDataBean = null;
        MboRemote mbo = parent.getMbo();
        // A TICKET parent passes this test but copies nothing, because only WORKORDER is handled
        // inside, so no table is redrawn.
        if ((null != mbo) && (mbo.isBasedOn("WORKORDER") || (mbo.isBasedOn("TICKET"))))
        {
            if (mbo.isBasedOn("WORKORDER"))
            {
                WORemote workorder = (WORemote) mbo;

                // The cast needs the dialog's set to be an AssetSetRemote; any other set type
                // throws ClassCastException here.
                workorder.copyAssetsToMultiAsset((AssetSetRemote) mboset);
                assetsDataBean = app.getDataBean("pmchgx_task_targets");
            } // if
        } // if

        // Process table event
        if (null != assetsDataBean)
        {
            // Both calls run only when a work order was handled, since only that path assigns the
            // bean.
            assetsDataBean.fireStructureChangedEvent();
            assetsDataBean.refreshTable();
        } // if
        PmChgLogHelper.debugExit(CLASS, "execute", "");
        // The page refresh is queued on every path, even when nothing was copied.
        sessionContext.queueRefreshEvent();
        return 1;
    }
} // /EOC ------------------------------------------------------------------------
