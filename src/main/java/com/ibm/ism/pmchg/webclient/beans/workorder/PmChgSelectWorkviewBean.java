/*
 * Handles the work-view selection dialog for a work-order parent. It copies rows from the
 * selectfromhierachyrels_Table bean into the work order's MULTIASSETLOCCI set and stamps each row
 * in that set with the work order's siteid and orgid. It then redraws pmchgx_task_targets and
 * queues a page refresh.
 */
package com.ibm.ism.pmchg.webclient.beans.workorder;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectWorkviewBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean For additional Tasks Work Order Details
 */
public class PmChgSelectWorkviewBean extends SelectWorkviewBean implements MboConstants
{

    /**
     * Copyright
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * CLASS
     */
    private static final Class CLASS = PmChgSelectWorkviewBean.class;

    /**
     * Unlike the sibling beans, the rows copied here come from a named table bean and are stamped
     * with site and organization after the copy.
     */
    @Override
    public int execute(MboSetRemote mboset) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "execute", "");
        DataBean assetsDataBean = null;
        MboRemote mbo = parent.getMbo();
        // With no current parent row, or a parent not based on WORKORDER, only the exit log and
        // refresh run.
        if (null != mbo)
        {
            DataBean multiDataBean = app.getDataBean("selectfromhierachyrels_Table");
            MboSetRemote selectset  = multiDataBean.getMboSet();
            if (mbo.isBasedOn("WORKORDER")) {
                // The same five names serve as source and target attributes, so each field is
                // copied into the field of the same name.
                String[] attributes = new String[] {
                        "assetnum","location","cinum","targetdesc","comments"};
                mbo.getMboSet("MULTIASSETLOCCI").copy(selectset,attributes,attributes);
                // Walks every row of MULTIASSETLOCCI, not only the newly copied ones, so all rows
                // get the parent's siteid and orgid.
                MboSetEnumeration mse= new MboSetEnumeration(mbo.getMboSet("MULTIASSETLOCCI"));
                while (mse.hasMoreElements()) {
                    MboRemote malci = mse.nextMbo();
                    // NOACCESSCHECK skips only the access check, so field validation and actions
                    // still run on each set.
                    malci.setValue("siteid",mbo.getString("siteid"),NOACCESSCHECK);
                    malci.setValue("orgid",mbo.getString("orgid"),NOACCESSCHECK);
                }
                assetsDataBean = app.getDataBean("pmchgx_task_targets");
                // Process table event
                assetsDataBean.fireStructureChangedEvent();
                // The table is redrawn only on the work-order path, just after the copy and the
                // stamping.
                assetsDataBean.refreshTable();
 } // if
        } // if

        PmChgLogHelper.debugExit(CLASS, "execute", "");
        // Queued on every path, including when the parent mbo is null.
        sessionContext.queueRefreshEvent();
        return 1;
    } // execute

    } // class ---------------------------------------------------------------------------
