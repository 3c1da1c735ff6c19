package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.app.conflict.PmChgConflictDetectionRemote;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>
 * This is the remote interface for the change work order Mbo.
 * </p>
 *
 * @see psdi.mbo.MboRemote
 */
public interface PmChgWOChangeRemote extends PlusPWORemote
{
    /**
     * Standard System Copyright include in every file.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Relation names
     */
    public static final String IMPACTEDCIS_CHANGE_REL = "PMCHGSEARCHRELCI";
    /**
     * Relation names on the change work order are matched by the framework against relationship
     * names defined for the object, so each value must equal a defined relationship name exactly;
     * renaming a constant's value breaks every getMboSet call that uses it.
     */
    public static final String TARGETCIS_CHANGE_REL = "PMCHGALLTARGETS";
    /**
     * Single-task impacted CI relation, used from a task rather than from the parent change,
     * unlike the change-level search relation above.
     */
    public static final String IMPACTEDCIS_TASK_REL = "PMCHGSINGIMPACTED";
    /**
     * Relation that lists every task of the change; code walking tasks through this constant sees
     * all of them, not a filtered subset.
     */
    public static final String TASKS_CHANGE_REL = "PMCHGSHOWALLTASKS";
    /**
     * Technical and business assessment relations split the implementation assessments by kind, so
     * maximum assessed impact may be computed over either list.
     */
    public static final String REL_TECHASSESSMENT = "PMCHGIATECHASSESMENT";
    public static final String REL_BUSASSESSMENT = "PMCHGIABUSASSESMENT";
    /**
     * Approver relations: schedule approvers are the CAB approvers that
     * addScheduleApproversByRole, applyBlackoutApprovers and deleteScheduleApprovers create and
     * remove.
     */
    public static final String REL_OTHERAPPROVERS = "PMCHGOTHERAPPROVERS";
    public static final String REL_SCHEDAPPROVERS = "PMCHGSCHEDAPPROVERS";
    /**
     * Relation for implementation assessment items still to be done.
     */
    public static final String REL_IAIMPTODO = "PMCHGIAIMPTODO";
    /**
     * Conflict detection task relation; the hasConflict family of checks depends on whether these
     * tasks are resolved.
     */
    public static final String REL_CDTASKSCHG = "PMCHGCDTASKSCHG";
    /**
     * Links the change work order to PmChgWoSwImgRln records, whose add copies WONUM and site and
     * org keys from this owner.
     */
    public static final String REL_WOSWIMGRLN = "PMCHGWOSWIMGRLN";
    /**
     * Progress relation; PROGRESS is one of the two fields PmChgWoSwImgRln leaves out when a
     * record is copied.
     */
    public static final String REL_WOPROGRESS = "PMCHGWOPROGRESS";
    /**
     * The value string differs from IMPACTEDCIS_CHANGE_REL, so the two constants name separate
     * relations and are not interchangeable.
     */
    public static final String REL_IMPACTED = "PMCHGIMPACTED";
    /**
     * Assessment relation used alongside the technical and business splits above; keep its value
     * in step with the relationship definition.
     */
    public static final String REL_IAASSESMENT = "PMCHGIAASSESMENT";

    /**
     * Finds the next available Change Window and Schedule Level Approver Option
     * Value.
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void findAndSetAvailableSchedulerValue() throws MXException, RemoteException;

    /**
     * Calculates the value of MaxAssessedImpact value fields based on the
     * Assessed impact values of each child Implementation Assessment.
     *
     * @return the maximum assessed impact
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public int calculateMaximumAssessedImpact() throws MXException, RemoteException;

    /**
     * Server side method to calculate outage impact and update
     * maxoutageimpact.
     *
     * @return the outage impact result code
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public int calculateOutageImpact() throws MXException, RemoteException;

    /**
     * Server side method to calculate outage impact but does not update
     * maxoutageimpact.
     *
     * @return the outage impact result code
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public int previewOutageImpact() throws MXException, RemoteException;

    /**
     * Calculate Outage CIs based on maxoutageimpact.
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     * @return a HashMap of outage CIs where key is CINUM and object is Mbo for
     * the CI.
     */
    public HashMap<String, CIRemote> calculateOutageCIs() throws MXException, RemoteException;

    /**
     * Preview Outage CIs based on maxoutageimpact.
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     * @return a HashMap of outage CIs where key is CINUM and object is Mbo for
     * the CI.
     */
    public HashMap<String, CIRemote> previewOutageCIs() throws MXException, RemoteException;

    /**
     * Checks for all possible conflict (Conflict Detection)
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void detectConflicts() throws MXException, RemoteException;

    /**
     * Checks if a Change WO has any kind of conflict based on if user has
     * resolved Conflict Detection Tasks.
     *
     * @return boolean value: true if any conflict exists for the Change WO
     * otherwise false.
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public boolean hasConflict() throws MXException, RemoteException;

    /**
     * Checks if a Change WO has any Change Window conflict based on if user has
     * resolved Conflict Detection Tasks for Change Window conflict.
     *
     * @return boolean value: true if any conflict exists for the Change WO
     * otherwise false.
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public boolean hasChangeWindowConflict() throws MXException, RemoteException;

    /**
     * Returns list of Conflicting Records by Conflict Detection when dealing
     * with Change Window Conflict
     *
     * @return List<PmChgConflictDetectionRemote>
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public List<PmChgConflictDetectionRemote> getChangeWindowConflictRecords() throws MXException, RemoteException;

    /**
     * Checks if a Change WO has any CI conflict based on if user has resolved
     * Conflict Detection Tasks for CI conflict.
     *
     * @return boolean value: true if any conflict exists for the Change WO
     * otherwise false.
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public boolean hasCiConflict() throws MXException, RemoteException;

    /**
     * Returns list of Conflicting Records by Conflict Detection when dealing
     * with CI Conflict
     *
     * @return List<PmChgConflictDetectionRemote>
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public List<PmChgConflictDetectionRemote> getCiConflictRecords() throws MXException, RemoteException;

    /**
     * Checks if a Change WO has any Blackout conflict based on if user has
     * resolved CAB Conflict Detection Tasks for Blackout conflict.
     *
     * @return boolean value: true if any conflict exists for the Change WO
     * otherwise false.
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public boolean hasBlackoutConflict() throws MXException, RemoteException;

    /**
     * Returns list of Conflicting Records by Conflict Detection when dealing
     * with Blackout Conflict
     *
     * @return List<PmChgConflictDetectionRemote>
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public List<PmChgConflictDetectionRemote> getBlackoutConflictRecords() throws MXException, RemoteException;

    /**
     * Checks if a Change WO has conflicts with specified Blackout name
     *
     * @param blackoutName
     * @return boolean value: true if any conflict exists for the Change WO
     * otherwise false.
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public boolean hasBlackoutConflict(String blackoutName) throws MXException, RemoteException;

    /**
     * Calculates a preview of the final list of Impacted CIs on a parent change
     * workorder.
     *
     * @return - MboSet of Impacted CI Mbos.
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public MboSetRemote previewImpactedCIs() throws MXException, RemoteException;

    /**
     * Returns list of Historical Impacted CIs recorded for similar FTAs.
     *
     * @return MboSet of Impacted CIs
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public MboSetRemote previewHistoricalImpactedCIs() throws MXException, RemoteException;

    /**
     * Returns list of Historical Impacted Assets recorded for similar FTAs.
     *
     * @return MboSet of Impacted Assets
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public MboSetRemote previewHistoricalImpactedAssets() throws MXException, RemoteException;

    /**
     * Creates/removes all the associated Impacted CI Mbos according to the ones
     * predetermined by previewImpactedCIs().
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void calculateImpactedCIs() throws MXException, RemoteException;

    /**
     * Checks if there is a previous implementation of the process (FTA Similar
     * WOs) for a change WO implementation assessment, producing a list of
     * similar change WO as well as a list of associated historical impacted CIs
     * for the new FTA request.
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void detectHistoricalImpacts() throws MXException, RemoteException;

    /**
     * Checks if a Change WO has network pedigree, planned start date, requested
     * time frame.
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void validateReadyForImpactAssessment(boolean throwException) throws MXException, RemoteException;

    /**
     * Checks if a Change WO has network pedigree, planned start date, requested
     * time frame.
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     * @return Returns true if requirements are completed otherwise false.
     */
    public boolean isReadyForImpactAssessment(boolean exception) throws MXException, RemoteException;

    /**
     * Create CAB Approvers from a Role
     *
     * @param briefdesc user-friendly role name
     * @param mode scheduling level
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void addScheduleApproversByRole(String briefdesc, String mode) throws MXException, RemoteException;

    /**
     * Apply CAB Approvers according to the specified blackout details.
     *
     * @param blackoutName
     * @param mode scheduling level
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void applyBlackoutApprovers(String blackoutName, String mode) throws MXException, RemoteException;

    /**
     * Deletes all existing CAB Approvers for Change WO.
     *
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void deleteScheduleApprovers() throws MXException, RemoteException;

    /**
     * Report Messages
     *
     * @param mxaex MXApplicationException
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public void reportMessage(MXApplicationException mxaex) throws MXException, RemoteException;

    /**
     * Determines if the change WO currently has any impacted CIs.
     *
     * @return boolean value: true if the Change WO has associated Impacted CIs
     * otherwise false.
     * @throws MXException - general MAXIMO error
     * @throws RemoteException - network or server error
     */
    public boolean hasImpactedCis() throws MXException, RemoteException;
}
