/*
 * Handles the multi-select action of a selection dialog and either hands it to the parent bean or
 * copies the chosen rows into the current task's impacted list. multiSelectRecords checks which
 * control raised the dialog. The three target-analysis buttons go through the inherited selection
 * logic. The impacted-items button goes to one of three copy methods, picked by the name of the
 * dialog's record set. Each copy method reads the selected task from the task table bean and the
 * main record from the app bean. It adds one PMCHGSINGIMPACTED row per selected record not already
 * present, and afterwards the matching table bean is refreshed.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmchg.webclient.beans.change.PmChgSelectRelatedAssetsBean;
import com.ibm.ism.pmchg.webclient.beans.change.PmChgSelectRelatedCIsBean;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SelectValueAttributeBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgIaSelectValueAttributeBean extends SelectValueAttributeBean  implements MboConstants {

    public static final String COPYRIGHT="\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\n" +
            "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

    /**
     * Passed to every PmChgLogHelper entry and exit call in this class, so the trace lines name
     * this bean.
     */
    private static final Class CLASS = PmChgIaSelectValueAttributeBean.class;

    public PmChgIaSelectValueAttributeBean() {
    }

    /**
     * Picks the branch by the id of the control in creatingEvent, compared without regard to case.
     * An id that matches none of the four known ids does nothing: no copy, no refresh, and the
     * method still returns 1.
     */
    @Override
    public int multiSelectRecords() throws MXException, RemoteException {
        PmChgLogHelper.debugEntry(CLASS, "multiSelectRecords", "");
        DataBean multiCIDataBean = null;

        if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis_selectbutton") == 0) {
            // For the three analysis select buttons the parent bean's multi-select runs first, and
            // only then is the matching analysis table looked up for the refresh below.
            super.multiSelectRecords();
            multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis_tbl");
        } else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis2_selectbutton") == 0) {
            super.multiSelectRecords();
            multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis2_tbl");
        } else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis3_selectbutton") == 0) {
            super.multiSelectRecords();
            multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis3_tbl");
        } else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_impacted_cis_button_1") == 0) {
            // The dialog's own record set holds the user's selection, and its object name decides
            // which copy routine reads it.
            MboSetRemote ciSetRemote = getMboSet();

            // Upper-casing lets a set named "ci" or "Ci" match "CI". A name other than CI, ASSET
            // or LOCATIONS copies nothing, but the dialog is still closed and the impacted table
            // still refreshed.
            String mboSetName = ciSetRemote.getName().toUpperCase();

            if (mboSetName.equals("CI")) {
                copyCIsToImpacted(ciSetRemote);
            } else if (mboSetName.equals("ASSET")) {
                copyAssetsToImpacted(ciSetRemote);
            } else if (mboSetName.equals("LOCATIONS")) {
                copyLocationsToImpacted(ciSetRemote);
            }

            // The close is sent after the copy has run. So even when a copy method returned early
            // with its cancel event and message box, this close event still follows.
            Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
            multiCIDataBean = app.getDataBean("pmchg_impacted_cis");
        }

        // multiCIDataBean is still null only when no control id matched. Otherwise the
        // structure-change, child-change and table refresh calls make the table show the rows just
        // selected or added.
        if (multiCIDataBean != null) {
            multiCIDataBean.fireStructureChangedEvent();
            multiCIDataBean.fireChildChangedEvent();
            multiCIDataBean.refreshTable();
        }

        PmChgLogHelper.debugExit(CLASS, "multiSelectRecords", "");
        // Returns 1 on every path that does not throw.
        return 1;
    }

    /**
     * Copies each selected CI into the PMCHGSINGIMPACTED set of the task row selected in
     * pmchg_plans_task_table. It stamps each new row with the task's keys, the main record's wonum
     * and, if one is chosen, the target CI. Rows whose cinum is already present are skipped.
     */
    public void copyCIsToImpacted(MboSetRemote ciSetRemote) throws MXException, RemoteException {

        PmChgLogHelper.debugEntry(CLASS, "copyCIsToImpacted", "Entering copyCIsToImpacted.");

        DataBean taskDataBean = null;

        taskDataBean = app.getDataBean("pmchg_plans_task_table");
        int index = taskDataBean.getCurrentRow();

        // A current row below zero means no task is selected. The user sees the NoImpTaskSpecified
        // message, a dialogcancel is sent and nothing is added. Control then goes back to
        // multiSelectRecords, which carries on with its own close and refresh.
        if (index < 0) {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
            PmChgLogHelper.debugExit(CLASS, "copyCIsToImpacted", "Exiting copyCIsToImpacted. No Selection has been made.");
            return;
        }

        MboRemote taskMbo = taskDataBean.getMbo(index);

        // recordkey comes from the task's wonum, while the new row's wonum comes from the app's
        // main record. For example, task T1001 under work order 1000 gives recordkey T1001 and
        // wonum 1000.
        String recordkey = taskMbo.getString("wonum");
        String recordclass = taskMbo.getString("woclass");
        String orgid = taskMbo.getString("orgid");
        String siteid = taskMbo.getString("siteid");

        DataBean multiCiDataBean = null;
        String targetci = null;

        // targetci stays null, and targetci is then left unset on the new rows, when
        // pmchg_task_targets is not on the page or has no current row.
        multiCiDataBean = app.getDataBean("pmchg_task_targets");

        if (multiCiDataBean != null) {
            int indexCI = multiCiDataBean.getCurrentRow();
            if (indexCI >= 0) {
                MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
                targetci = ciMbo.getString("cinum");
            }
        }


        MboRemote wo = app.getAppBean().getMbo();

        // Add CIs
        MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
        // An empty selection makes the loop run zero times, so no rows are added.
        Vector selectedcis = ciSetRemote.getSelection();
        for (int i = 0; i < selectedcis.size(); i++) {
            MboRemote mbo;
            MboRemote selectedci = (MboRemote) selectedcis.elementAt(i);

            // checkDuplicate is given the task's impacted set and the selected cinum. A true
            // result skips this CI, so a CI already listed is not added a second time.
            if (!PmChgSelectRelatedCIsBean.checkDuplicate(mboSetRemote, selectedci.getString("cinum"))) {
                // checks for duplicates
                //  ensures only one CI is added
                mbo = mboSetRemote.add();
                try {
                    // NOACCESSCHECK is passed on every setValue here, so the attribute access
                    // check is not applied to these values.
                    mbo.setValue("cinum", selectedci.getString("cinum"), MboConstants.NOACCESSCHECK);
                    mbo.setValue("ciname", selectedci.getString("description"), MboConstants.NOACCESSCHECK);
                    // assetnum and location are copied only when getString returns a non-null
                    // value; otherwise the new row keeps its own value for them.
                    if (selectedci.getString("assetnum") != null) {
                        mbo.setValue("assetnum", selectedci.getString("assetnum"), MboConstants.NOACCESSCHECK);
                    }
                    if (selectedci.getString("location") != null) {
                        mbo.setValue("location", selectedci.getString("location"), MboConstants.NOACCESSCHECK);
                    }
                    mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);

                    if (targetci != null) {
                        mbo.setValue("targetci", targetci, MboConstants.NOACCESSCHECK);
                    }

                    mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
                    mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
                    mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
                    mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
                } catch (MXApplicationException t) {
                    // The half-filled row is taken out of the set before the exception goes on.
                    // Rows added earlier in this loop stay. Only MXApplicationException triggers
                    // this removal.
                    mboSetRemote.remove(mbo);
                    throw t;
                }
            }
        }
        PmChgLogHelper.debugExit(CLASS, "copyCIsToImpacted", "Exiting copyCIsToImpacted.");
    }

    /**
     * Does the same as copyCIsToImpacted for a set of assets, using assetnum as the duplicate key.
     * It sets no ciname and no targetci.
     */
    public void copyAssetsToImpacted(MboSetRemote assetSetRemote) throws MXException, RemoteException {

        PmChgLogHelper.debugEntry(CLASS, "copyAssetsToImpacted", "Entering copyAssetsToImpacted.");

        DataBean taskDataBean = null;

        taskDataBean = app.getDataBean("pmchg_plans_task_table");
        int index = taskDataBean.getCurrentRow();

        if (index < 0) {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
            PmChgLogHelper.debugExit(CLASS, "copyAssetsToImpacted", "Exiting copyAssetsToImpacted. No Selection has been made.");
            return;
        }

        MboRemote taskMbo = taskDataBean.getMbo(index);

        String recordkey = taskMbo.getString("wonum");
        String recordclass = taskMbo.getString("woclass");
        String orgid = taskMbo.getString("orgid");
        String siteid = taskMbo.getString("siteid");

        MboRemote wo = app.getAppBean().getMbo();

        // Add Assets
        MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
        Vector selectedassets = assetSetRemote.getSelection();
        for (int i = 0; i < selectedassets.size(); i++) {
            MboRemote mbo;
            MboRemote selectedasset = (MboRemote) selectedassets.elementAt(i);

            // The duplicate test uses assetnum, so an asset already in the task's impacted set is
            // skipped.
            if (!PmChgSelectRelatedAssetsBean.checkDuplicate(mboSetRemote, selectedasset.getString("assetnum"))) {
                // checks for duplicates
                //  ensures only one asset is added
                mbo = mboSetRemote.add();
                try {
                    mbo.setValue("assetnum", selectedasset.getString("assetnum"), MboConstants.NOACCESSCHECK);
                    mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
                    mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
                    mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
                    mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
                    mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
                    // cinum and location from the asset are optional and are copied only when
                    // non-null.
                    if (selectedasset.getString("cinum") != null) {
                        mbo.setValue("cinum", selectedasset.getString("cinum"), MboConstants.NOACCESSCHECK);
                    }
                    if (selectedasset.getString("location") != null) {
                        mbo.setValue("location", selectedasset.getString("location"), MboConstants.NOACCESSCHECK);
                    }
                } catch (MXApplicationException t) {
                    mboSetRemote.remove(mbo);
                    throw t;
                }
            }
        }
        PmChgLogHelper.debugExit(CLASS, "copyAssetsToImpacted", "Exiting copyAssetsToImpacted.");
    }

    /**
     * The same task lookup and row stamping for locations. Each row gets only the location and the
     * task and record keys.
     */
    public void copyLocationsToImpacted(MboSetRemote locationSetRemote) throws MXException, RemoteException {

        PmChgLogHelper.debugEntry(CLASS, "copyLocationsToImpacted", "Entering copyLocationsToImpacted.");

        DataBean taskDataBean = null;

        taskDataBean = app.getDataBean("pmchg_plans_task_table");
        int index = taskDataBean.getCurrentRow();

        if (index < 0) {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
            PmChgLogHelper.debugExit(CLASS, "copyLocationsToImpacted", "Exiting copyLocationsToImpacted. No Selection has been made.");
            return;
        }

        MboRemote taskMbo = taskDataBean.getMbo(index);

        String recordkey = taskMbo.getString("wonum");
        String recordclass = taskMbo.getString("woclass");
        String orgid = taskMbo.getString("orgid");
        String siteid = taskMbo.getString("siteid");

        MboRemote wo = app.getAppBean().getMbo();

        // Add Locations
        MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
        Vector selectedlocations = locationSetRemote.getSelection();
        for (int i = 0; i < selectedlocations.size(); i++) {
            MboRemote mbo;
            MboRemote selectedlocation = (MboRemote) selectedlocations.elementAt(i);

            // Duplicates are found by location code through
            // PmChgIaSelectLocationBean.checkDuplicate.
            if (!PmChgIaSelectLocationBean.checkDuplicate(mboSetRemote, selectedlocation.getString("location"))) {
                // checks for duplicates
                //  ensures only one location is added
                mbo = mboSetRemote.add();
                try {
                    mbo.setValue("location", selectedlocation.getString("location"), MboConstants.NOACCESSCHECK);
                    mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
                    mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
                    mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
                    mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
                    mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
                } catch (MXApplicationException t) {
                    mboSetRemote.remove(mbo);
                    throw t;
                }
            }
        }
        PmChgLogHelper.debugExit(CLASS, "copyLocationsToImpacted", "Exiting copyLocationsToImpacted.");
    }
}
