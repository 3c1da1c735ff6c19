/*
 * Lists the service instances whose status is the operation or maintenance value. When the dialog
 * is executed, each selected instance becomes a service request plus a new pending deployment of
 * the current update package. getMboSetRemote supplies the filtered instance set that execute
 * later reads through getMboSet, and both methods take the update package from the MAINRECORD
 * bean. execute acts only on an approved package and commits one transaction for each group of
 * records it creates. It can also add upgrade service requests for each selected instance, and it
 * ends by reporting every created ticket id in one message box.
 */
package com.ibm.ism.pmzhb.su.databeans;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageItemMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This databean lists the service instances in status operation or
 * maintenance. For each selected service instance a service request and a new
 * update package deployment are created; if an upgrade is to be performed,
 * service requests for the upgrade management plans are created as well.
 */
public class CreateNewDeploymentForServiceInstance extends DataBean implements MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5724-W78\n" + "(C) Copyright Example Corp. 2010\n"
            + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Class passed to every LogHelper call so that log entries name this bean.
     */
    private static final Class CLASS = CreateNewDeploymentForServiceInstance.class;

    /**
     * Logger category shared by all log calls in this bean.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Message key handed to the yes/no/cancel helper; its boolean answer decides whether the
     * upgrade pass in execute runs.
     */
    private static final String PMZHBUPGK_PERFORM_UPGRADE = "PMZHBUPGKPerformUpgrade";

    /**
     * Builds the list source: a fresh service instance set restricted to the two statuses that
     * allow a deployment. Status values are stored in their external form, so the internal codes
     * OPERATION and MAINTENANCE are first translated through the PMZHBSISTATUS domain, with the
     * update package as context. The set is returned after reset so that the new where clause is
     * applied.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

        final String METHOD = "getMboSetRemote";
        LogHelper.debugEntry(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD, "");

        // get current update package mbo
        final DataBean mainrecord = app.getDataBean("MAINRECORD");
        // The update package serves only as the context record for the domain translations below.
        MboRemote updatePackage = mainrecord.getMbo();

        final MXServer mxServer = MXServer.getMXServer();
        final Translate translator = mxServer.getMaximoDD().getTranslator();

        final String siStatusOperation = translator.toExternalDefaultValue("PMZHBSISTATUS", "OPERATION", updatePackage);
        LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                "siStatusOperation=" + siStatusOperation);
        final String siStatusMaintenance = translator.toExternalDefaultValue("PMZHBSISTATUS", "MAINTENANCE", updatePackage);
        LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                "siStatusMaintenance=" + siStatusMaintenance);

        final MboSetRemote siset = getMXSession().getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString());
        // Counted before the where clause is set, so this log line shows the unfiltered count and
        // the exit line shows the filtered one.
        LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                "siset count=" + siset.count());
        // Bound placeholders instead of concatenated values: setObject lets SqlFormat render each
        // translated value in the form the STATUS attribute's type needs.
        final SqlFormat sqlFormat = new SqlFormat(SCMBO.A_PMZHBSSVCI.STATUS.toString() + " IN (" + ":1" + "," + ":2" + ")");
        sqlFormat.setObject(1, SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), SCMBO.A_PMZHBSSVCI.STATUS.toString(), siStatusOperation);
        sqlFormat.setObject(2, SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), SCMBO.A_PMZHBSSVCI.STATUS.toString(), siStatusMaintenance);
        final String where = sqlFormat.format();
        LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD, "where="
                + where);
        // Without reset the set would keep the rows fetched under its previous where clause.
        siset.setWhere(where);
        siset.reset();

        LogHelper.debugExit(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                "new siset count=" + siset.count());
        return siset;
    }

    /**
     * Runs the deployment for every selected instance and returns 1 in every case, including when
     * the package is not approved and nothing is done. For each instance the steps are: create the
     * service request, read its TARGETSTART, add a deployment under DEPLOYMENTS_SI, save, write
     * the request's spec attributes, then commit. Each instance is committed on its own, so an
     * exception on a later instance leaves the records of earlier ones in place.
     */
    @Override
    public int execute() throws MXException, RemoteException {
        final String METHOD = "execute";
        LogHelper.debugEntry(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD, "");

        // get current update package mbo
        final DataBean mainrecord = app.getDataBean("MAINRECORD");
        UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) mainrecord.getMbo();

        // checks if the update package is in status approved
        if (UpdatePackageHelper.isUpdatePackageApproved(mainrecord, clientSession, updatePackage)) {

            // Id and number are captured once and reused for the spec attributes and the final
            // message parameters.
            long updatePackageId = updatePackage.getUniqueIDValue();
            String updatePackageNum = updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString());
            LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                    "update package id=" + updatePackageId);
            LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                    "update package num=" + updatePackageNum);

            // ask whether an upgrade should be performed
            boolean performUpgrade = UpdatePackageHelper.validateAndPromptForYesNoCancelDialog(
                    CreateNewDeploymentForServiceInstance.PMZHBUPGK_PERFORM_UPGRADE, updatePackage);

            // get service instance mbo set
            MboSetRemote serviceInstances = this.getMboSet();
            // The count is taken once. Both loops below walk indexes 0 to countsis-1 and test
            // isSelected, so the same instances are visited in the same order in each pass.
            int countsis = serviceInstances.count();
            LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                    "num instances==" + countsis);

            // check if in admin mode
            UpdatePackageHelper.checkAdminMode();

            // get the service request set of the update package
            MboSetRemote serviceRequestSet = updatePackage.getMboSet("SR", "SR", "1=1");
            // Reassigned from the update package before every save, so a value from a previous
            // iteration is never reused.
            MXTransaction mboTransaction = null;

            // Comma-separated list of all created ticket ids across both loops. It stays null when
            // nothing is created, and that null later picks the message variant.
            String serviceRequestIds = null;
            for (int i = 0; i < countsis; i++) {
                MboRemote serviceInstance = serviceInstances.getMbo(i);
                if (serviceInstance.isSelected()) {
                    long serviceInstanceId = serviceInstance.getUniqueIDValue();
                    LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                            "service instance with id=" + serviceInstanceId + " is selected for deployment ...");

                    // create service request
                    SRRemote serviceRequest = UpdatePackageHelper.createServiceRequest(serviceRequestSet, null, serviceInstance,
                            updatePackage);
                    // TARGETSTART is read right after creation, so the deployment's creation date
                    // below follows whatever target start the helper set.
                    String serviceRequestId = serviceRequest.getString("TICKETID");
                    Date deploymentDate = serviceRequest.getDate("TARGETSTART");
                    // A comma is added only after the first id: tickets 1001 then 1002 give "1001"
                    // and then "1001,1002".
                    serviceRequestIds = (serviceRequestIds == null) ? serviceRequestId : serviceRequestIds + "," + serviceRequestId;
                    LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                            "service request ids=" + serviceRequestIds);

                    // create new update package deployment for the selected
                    // service instance
                    UpdatePackageDeploymentMboRemote updatePackageDeploy = (UpdatePackageDeploymentMboRemote) updatePackage.getMboSet(
                            SUMBO.R_PMZHBUPKG.DEPLOYMENTS_SI.toString()).add();
                    // The new deployment's id is read right after add, before any save, because
                    // the service request's spec attributes need it further down.
                    long updatePackageDeployId = updatePackageDeploy.getUniqueIDValue();
                    LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                            "new update package deployment id=" + updatePackageDeployId);

                    // set creation date to the target start of the service
                    // request before the status is changed
                    updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKG.CREATEDON.toString(), deploymentDate);

                    // The status change comes after the creation date is set and before the target
                    // fields. Those fields tie the deployment to this service instance by its id
                    // and by the object name.
                    updatePackageDeploy.changeMaxStatus("PENDING", null, null);
                    updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.TARGET_ID.toString(), serviceInstanceId);
                    updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.TARGET_OBJECTNAME.toString(), SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString());

                    // save mbo transaction
                    mboTransaction = updatePackage.getMXTransaction();
                    // The save precedes writing the spec attributes and the commit follows it, so
                    // each selected instance is fully committed before the next one is processed.
                    mboTransaction.save();

                    // set attributes / spec attributes of service request
                    UpdatePackageHelper.setServiceRequestSpecAttributes(serviceRequest, updatePackageId, updatePackageDeployId, null,
                            serviceInstance);

                    LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                            "commit on mbo transaction ...");
                    mboTransaction.commit();
                }
            }

            // Second pass, run only when the dialog answer was yes; it reuses the selection from
            // the first pass and the same serviceRequestSet.
            if (performUpgrade) {
                // create service requests for the upgrade management plans of
                // each selected service instance
                for (int i = 0; i < countsis; i++) {
                    MboRemote serviceInstance = serviceInstances.getMbo(i);
                    if (serviceInstance.isSelected()) {
                        LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                                "service instance with id=" + serviceInstance.getUniqueIDValue() + " is selected for deployment ...");

                        // iterate on management plan items
                        MboSetRemote managementPlanItems = updatePackage.getMboSet(SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
                        int managementPlanItemsCount = managementPlanItems.count();
                        LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD,
                                "management plan items count=" + managementPlanItemsCount);
                        // One upgrade request is created per selected instance and per plan item
                        // whose plan is flagged as an upgrade. For example, 2 selected instances
                        // and 3 items, 1 of which is an upgrade, give 2 requests.
                        for (int j = 0; j < managementPlanItemsCount; j++) {
                            UpdatePackageItemMboRemote managementPlanItem = (UpdatePackageItemMboRemote) managementPlanItems.getMbo(j);
                            // get management plan
                            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanItem.getMboSet(
                                    SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString()).getMbo(0);
                            // Only the first record returned by the item's MANAGEMENT_PLAN
                            // relationship is used as its plan.
                            boolean isupgrade = managementPlan.getBoolean(SCMBO.A_PMZHBSMPLN.IS_UPGRADE.toString());
                            LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS,
                                    METHOD, "management plan id=" + managementPlan.getUniqueIDValue());
                            LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS,
                                    METHOD, "management plan is upgrade=" + isupgrade);

                            if (isupgrade) {
                                // get management plan number
                                String upgradeMgmtPlanNum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
                                LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS,
                                        METHOD, "management plan num=" + upgradeMgmtPlanNum);

                                // create new service request for upgrade
                                SRRemote serviceRequest = UpdatePackageHelper.createServiceRequestForUpgrade(serviceRequestSet,
                                        upgradeMgmtPlanNum, updatePackage);

                                String serviceRequestId = serviceRequest.getString("TICKETID");
                                // Upgrade ticket ids join the same list, so the final message
                                // names deployment and upgrade requests together.
                                serviceRequestIds = (serviceRequestIds == null) ? serviceRequestId : serviceRequestIds + ","
                                        + serviceRequestId;
                                LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS,
                                        METHOD, "service request ids=" + serviceRequestIds);

                                // save mbo transaction
                                mboTransaction = updatePackage.getMXTransaction();
                                // Same save, spec-attribute, commit order as in the first pass,
                                // committing each upgrade request on its own.
                                mboTransaction.save();

                                // set attributes / spec attributes of service
                                // request
                                UpdatePackageHelper.setUpgradeServiceRequestSpecAttributes(serviceRequest, upgradeMgmtPlanNum,
                                        serviceInstance);

                                LogHelper.debugNote(CreateNewDeploymentForServiceInstance.LOGGER,
                                        CreateNewDeploymentForServiceInstance.CLASS, METHOD, "commit on mbo transaction ...");
                                mboTransaction.commit();
                            }
                        }
                    }
                }
            }

            // When no instance was selected there is no ticket, and the first message gets the
            // package number and id. Otherwise the second message gets the id list in front of
            // them, e.g. ["1001,1002", number, id].
            String msgId = (serviceRequestIds == null) ? "CTJZH2121I" : "CTJZH2122I";
            String[] msgParms = (serviceRequestIds == null) ? new String[] { updatePackageNum, String.valueOf(updatePackageId) }
                    : new String[] { serviceRequestIds, updatePackageNum, String.valueOf(updatePackageId) };

            // display info on the created service requests
            this.clientSession.showMessageBox("ctjzh", msgId, msgParms);

            // refresh deployments ui table
            UpdatePackageHelper.refreshUITable(app, "deployments_on_si_table");

        }

        LogHelper.debugExit(CreateNewDeploymentForServiceInstance.LOGGER, CreateNewDeploymentForServiceInstance.CLASS, METHOD, "");

        return 1;
    }
}
