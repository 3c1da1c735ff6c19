/*
 * Workflow action that tears down a service deployment instance in three independent steps, run in
 * a fixed order. First it deletes the remote project tied to the instance's single reservation
 * record through BlueCloudAPI. Next it moves the service requests reached from the topology node
 * reservation records to RESOLVED. Last it asks the TSAM API service to delete the instance's
 * reservations, then logs the Maximo-side reservation statuses. Each step catches Throwable and
 * only prints the stack trace, so a failure in one step does not stop later steps and none reaches
 * the workflow.
 */
package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceReservationRecordMboRemote;
import com.ibm.ism.pmzhb.sc.app.TopologyNodeReservationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 *
 * This Java class provides a custom Action object called from
 * the PMRDPCVS service deployment workflow.<BR>
 * It will perform some clean up action for PMRDPCVS service deployment
 *
 *
 */
public class RDPVSCustomCleanupAction implements ActionCustomClass {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-W78\n" + "(C) Copyright Example Vendor 2010" + "\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Vendor.";

    private static final Class CLASS = RDPVSCustomCleanupAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * <b> Clean up Blue Cloud, TSAM and Maximo side for service instance </p>
     *
     * @param mbo - the service instance
     * @param params - Object[] of parameters
     * @throws MXException
     * @throws RemoteException
     *
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {
        final String $METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
        ServiceInstanceMboRemote serviceInstance = null;
        // Any other record type, including null, makes the action do nothing beyond entry and exit
        // logging.
        if (mbo instanceof ServiceInstanceMboRemote) {
            serviceInstance = (ServiceInstanceMboRemote) mbo;

            // Blue Cloud project cleanup
            performBcCleanup(serviceInstance);

            // Close pending service requests
            closePendingSRs(serviceInstance);

            // Cleanup the reservation records
            cleanupReservationRecords(serviceInstance);
        }
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }

    /**
     * Clean up Blue Cloud for service instance
     *
     * @param serviceInstance
     */
    private void performBcCleanup(ServiceInstanceMboRemote serviceInstance) {
        final String $METHOD = "performBcCleanup";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        try {
            // The API object is obtained before the reservation set is read, so failing to get it
            // also skips the deletion and ends in the catch below.
            BlueCloudAPI bcAPI = new BlueCloudAPIFactory().getBlueCloudAPI();
            MboSetRemote serviceInstResRecSet = serviceInstance
                    .getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
                            .toString());

            // Exactly one instance reservation record is needed to derive the project id. Zero or
            // several records only log an error, and no project is deleted; for example, two
            // records log "2 ServiceInstanceReservationRecords found" and the step ends.
            if (serviceInstResRecSet.count() != 1) {
                LogHelper.errorNote(
                        LOGGER,
                        CLASS,
                        $METHOD,
                        ((serviceInstResRecSet == null) ? 0
                                : serviceInstResRecSet.count())
                                + " ServiceInstanceReservationRecords found for service deployment instance: "
                                + serviceInstance.getUniqueIDValue());
            } else {
                MboRemote serviceInstResRec = serviceInstResRecSet
                        .getMbo(0);
                // The project id is derived from the instance and its reservation record, with the
                // first argument passed as null.
                String projectId = PMRDPActionUtilities.getProjectid(null,
                        serviceInstance, serviceInstResRec);
                LogHelper.debugNote(LOGGER, CLASS, $METHOD,
                        "Got projectId " + projectId);
                // Errors from the deletion are not rethrown. The catch below prints them, and the
                // remaining cleanup steps still run.
                bcAPI.deleteProject(projectId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }

    /**
     * Move pending service requests to status resolved
     *
     * @param serviceInstance
     */
    private void closePendingSRs(ServiceInstanceMboRemote serviceInstance) {
        final String $METHOD = "closePendingSRs";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        try {
            // Get all associated topology node reservation records
            // to identify the service requests
            // For each request, move the not already resolved requests
            // to status resolved
            MboSetRemote tnRrMboSet = serviceInstance
                    .getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS
                            .toString());
            // Tracks the ticket ids handled during this call only; it starts empty on each call of
            // the action.
            Set<String> processedSRs = new HashSet<String>();
            // The count is taken once, before the loop, and records are read by index.
            int tnRrCount = tnRrMboSet.count();
            for (int i = 0; i < tnRrCount; i++) {
                MboRemote topologyNodeReservation = tnRrMboSet.getMbo(i);

                MboSetRemote resSrSet = topologyNodeReservation
                        .getMboSet(SCMBO.R_PMZHBSSVCTNRR.START_RES_SERVICEREQUEST
                                .toString());
                // A node record without a start reservation service request logs an error, and the
                // loop goes on to the next record.
                if (resSrSet.count() < 1) {
                    LogHelper
                            .errorNote(
                                    LOGGER,
                                    CLASS,
                                    $METHOD,
                                    ((resSrSet == null) ? 0 : resSrSet.count())
                                            + " Reservation Service Requests found for service deployment instance: "
                                            + serviceInstance
                                                    .getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID
                                                            .toString()));
                } else {
                    // Only the first request in the relation is considered for each node record.
                    SRRemote resSr = (SRRemote) resSrSet.getMbo(0);

                    /*
                     * Only process each request once, as several topology
                     * node reservation records can refer to the same request.
                     * A set keeps track of the requests already processed.
                     */
                    String ticketId = resSr
                            .getString("TICKETID");
                    // For example, node records pointing to tickets 1001, 1001 and 1002 give two
                    // status-change attempts. The id is added before the change is tried, so a
                    // ticket whose change fails is not tried again for a later record.
                    if (!processedSRs.contains(ticketId)) {
                        processedSRs.add(ticketId);
                        String currentStatus = resSr
                                .getString("STATUS");
                        LogHelper.debugNote(LOGGER, CLASS, $METHOD,
                                "Going to change the status of service request "
                                        + ticketId + " from " + currentStatus
                                        + " to RESOLVED");
                        // changeStatus is given the default external value that the SRSTATUS
                        // domain maps to the internal RESOLVED for this request, so synonym values
                        // are respected.
                        String externalStatus = MXServer.getMXServer()
                                .getMaximoDD().getTranslator()
                                .toExternalDefaultValue(
                                        "SRSTATUS",
                                        "RESOLVED", resSr);
                        // Every distinct request found is moved to RESOLVED, whatever its current
                        // status; one that cannot move, such as a closed one, is skipped so that
                        // the others are still resolved.
                        try {
                            // The change uses the server's current date and an empty memo.
                            // NOACCESSCHECK means the user's access rights are not checked for
                            // this status change.
                            resSr.changeStatus(externalStatus, MXServer
                                    .getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            continue;
                        }
                        // Reached only after a successful change; the status is read back from the
                        // request for the log message.
                        LogHelper.debugExit(LOGGER, CLASS, $METHOD,
                                "New status of service request " + ticketId
                                        + " is "
                                        + resSr.getString("STATUS"));

                    }
                }
            }
        } catch (Throwable t) {
            // An error outside the per-request catch, such as one raised while reading a relation,
            // ends the loop here and leaves later node records unprocessed.
            // cleanupReservationRecords still runs afterwards.
            t.printStackTrace();
        }
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }

    /**
     * Perform TSAM and Maximo side cleanup
     *
     * @param serviceInstance
     */
    private void cleanupReservationRecords(
            ServiceInstanceMboRemote serviceInstance) {
        final String $METHOD = "cleanupReservationRecords";
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        // clean up TSAM
        try {
            // The TSAM API service is looked up by its registered name on the Maximo server. It is
            // handed the set that holds this instance, not the instance record itself.
            TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote) MXServer
                    .getMXServer().lookup("PMZHBSTSAMAPI");
            MboSetRemote serviceInstanceMboSet = serviceInstance
                    .getThisMboSet();
            tsamApiService
                    .deleteReservationForServiceInstance(serviceInstanceMboSet);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // cleanup Maximo
        try {
            // The translator maps between the external status values stored on records and the
            // internal values compared and logged below.
            Translate translator = MXServer.getMXServer().getMaximoDD()
                    .getTranslator();
            String serviceInstanceName = serviceInstance
                    .getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
            long serviceInstanceId = serviceInstance.getUniqueIDValue();

            LogHelper.debugNote(LOGGER, CLASS, $METHOD,
                    "operating on service deployment instance "
                            + serviceInstanceName + " with id "
                            + serviceInstanceId);

            // The first instance reservation record supplies the id used in the error message and
            // the status logged at the end of this block.
            ServiceInstanceReservationRecordMboRemote siRR = (ServiceInstanceReservationRecordMboRemote) serviceInstance
                    .getMboSet(
                            SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD
                                    .toString()).getMbo(0);

            long siRRId = siRR.getUniqueIDValue();

            LogHelper.debugEntry(LOGGER, CLASS, $METHOD,
                    "service instance reservation record " + siRRId);

            // check topology node reservation records - loop through and check
            // status, count the number of record whose status is not canceled.
            MboSetRemote tnRRSet = serviceInstance
                    .getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS
                            .toString());
            int countOfTNRRs = tnRRSet.count();
            LogHelper
                    .debugEntry(
                            LOGGER,
                            CLASS,
                            $METHOD,
                            "count topology node reservation records found by relation ("
                                    + SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS
                                            .toString() + ") = " + countOfTNRRs);
            // The count starts at the total and drops by one for each CANCELED record. For
            // example, 4 records with 1 canceled leave 3, which triggers the error log below.
            int countOfNotCancelledTNRRs = countOfTNRRs;
            if (countOfTNRRs > 0) {
                for (int i = 0; i < countOfTNRRs; i++) {
                    TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote) tnRRSet
                            .getMbo(i);

                    String tnRRStatus = tnRR
                            .getString(SCMBO.A_PMZHBSSVCTNRR.STATUS.toString());

                    // The comparison uses the internal PMZHBTNRRSTATUS value, so a synonym of
                    // CANCELED still counts as canceled.
                    String tnRRStatusInternalValue = translator
                            .toInternalString("PMZHBTNRRSTATUS", tnRRStatus);

                    LogHelper
                            .debugEntry(
                                    LOGGER,
                                    CLASS,
                                    $METHOD,
                                    "topology node reservation record status for node id ("
                                            + tnRR.getUniqueIDValue()
                                            + ") = "
                                            + tnRRStatusInternalValue);

                    if (tnRRStatusInternalValue.equals("CANCELED")) {
                        LogHelper
                                .debugEntry(
                                        LOGGER,
                                        CLASS,
                                        $METHOD,
                                        "topology node reservation record status for node id ("
                                                + tnRR.getUniqueIDValue()
                                                + ") is canceled, decrement count by one ...");
                        countOfNotCancelledTNRRs--;

                        LogHelper.debugEntry(LOGGER, CLASS, $METHOD,
                                "new count topology node reservation records not in status canceled = "
                                        + countOfNotCancelledTNRRs);

                    }

                }
            }
            // Remaining non-canceled node records are only reported as an error. Nothing is
            // deleted or changed, and the method carries on.
            if (countOfNotCancelledTNRRs > 0) {
                LogHelper
                        .errorNote(
                                LOGGER,
                                CLASS,
                                $METHOD,
                                "Topology Node Reservation Record are present for service instance reservation record = "
                                        + siRRId);
            }

            String externalStatus = translator.toExternalDefaultValue(
                    "PMZHBSISTATUS", "DRAFT", serviceInstance);
            String internalStatusValue = null;
            // The status of the instance, and then that of its reservation record, are each
            // translated to internal values only for debug logging.
            externalStatus = serviceInstance
                    .getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
            internalStatusValue = translator.toInternalString("PMZHBSISTATUS",
                    externalStatus);

            LogHelper.debugNote(LOGGER, CLASS, $METHOD,
                    "service instance internal status value = "
                            + internalStatusValue);

            // The reservation record's status is translated in its own domain, PMZHBSIRRSTATUS,
            // not the instance's domain.
            externalStatus = siRR
                    .getString(SCMBO.A_PMZHBSSVCIRR.STATUS.toString());
            internalStatusValue = translator.toInternalString(
                    "PMZHBSIRRSTATUS", externalStatus);

            LogHelper.debugNote(LOGGER, CLASS, $METHOD,
                    "instance reservation record internal status value = "
                            + internalStatusValue);

        } catch (Throwable t) {
            // Any failure in this block is printed and swallowed, so the action returns normally
            // to the workflow.
            t.printStackTrace();
        }
        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
}
