package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.pd.mbo.MonitoringDefinitionInstanceMboRemote;
import com.ibm.ism.pmzhb.pd.mbo.MonitoringDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.pmzhb.sc.status.ServiceInstanceStatusHandler;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This Mbo represents a deployed service in the maximo system. A main feature
 * of this mbo is the creation of management plan instances from management plan
 * definitions for this deployed service.
 */
public class ServiceInstanceMbo extends StatefulMbo implements
        ServiceInstanceMboRemote {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Example Vendor 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /** Reference to self for logging */
    private static final Class CLASS = ServiceInstanceMbo.class;

    /** Logger name */
    private static final String LOGGER = "maximo.application.pmzhb";

    /** Serial UID. */
    static final long serialVersionUID = 2616524468203330782L;

    /**
     * Creates Mbo from MboSet.
     * 
     * @param ms
     * @throws RemoteException
     */
    public ServiceInstanceMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();
        String[] fieldNames = { SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTCOLOCATION
                .toString(), SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTCUSTOMIZATION
                .toString(), SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTJOBPLAN.toString(),
                SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTMONITORING.toString(),
                SCMBO.A_PMZHBSSVCI.COMMODITY.toString(),
                SCMBO.A_PMZHBSSVCI.COMMODITYGROUP.toString(),
                SCMBO.A_PMZHBSSVCI.ISPREAPPROVED.toString(),
                SCMBO.A_PMZHBSSVCI.NAME.toString(),
                SCMBO.A_PMZHBSSVCI.NOTES.toString(),
                SCMBO.A_PMZHBSSVCI.PERSONGROUP.toString(),
                SCMBO.A_PMZHBSSVCI.REQUESTOR.toString(),
                SCMBO.A_PMZHBSSVCI.SERVICEOWNER.toString(), };
        try {
            // Field flags are applied only to existing records, so a new instance stays fully
            // editable.
            if (!isNew()) {
                // Lock the above fields unless the instance is in an
                // editable state.
                if ((getInternalStatus().equalsIgnoreCase("OPERATION"))
                        || (getInternalStatus().equalsIgnoreCase("DRAFT"))
                        || (getInternalStatus().equalsIgnoreCase("MAINTENANCE"))) {

                } else {
                    setFieldFlag(fieldNames, MboConstants.READONLY, true);
                }
                // The cleanup action field is flagged for every existing instance, whatever its
                // status.
                setFieldFlag(SCMBO.A_PMZHBSSVCI.CUSTOM_CLEANUP_ACTION
                        .toString(), MboConstants.READONLY, true);
            }
        } catch (RemoteException r) {
            // A RemoteException while flagging is printed and swallowed, so init still completes
            // with the fields left unflagged.
            r.printStackTrace();
        }
    }

    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
        // Duplicating an instance is just a copy, which means the key rules in skipCopyField
        // apply.
        return copy();
    }

    /*
     * (non-Javadoc)
     * 
     * @throws RemoteException
     * @see psdi.mbo.StatefulMbo#add()
     */
    @Override
    public void add() throws MXException, RemoteException {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        super.add();

        // status initialization
        String externalStatus = MXServer
                .getMXServer()
                .getMaximoDD()
                .getTranslator()
                .toExternalDefaultValue(
                        ServiceInstanceStatusHandler.SERVICE_INSTANCE_STATES,
                        "NOTSET", this);
        this.setValue(SCMBO.A_PMZHBSSVCI.STATUS.toString(), externalStatus);

        // Initialize the contentuid
        setValue(SCMBO.A_PMZHBSSVCI.CONTENTUID.toString(), UUID.randomUUID()
                .toString());

        // Initialize the Topology
        try {
            // Add a new Topology for this deployment instance
            TopologyMboRemote topology = (TopologyMboRemote) this
                    .getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString())
                    .add();
            topology.initializeWithServiceInstance(this);
        } catch (Exception e) {
            LogHelper.logException(CLASS, "Topology failed to initialize", e);
        }

        // check for a parent service definition
        MboRemote owner = getOwner();
        ServiceDefinitionMboRemote serviceDefinition = null;
        // Everything that depends on the service definition runs only when the owner is a
        // ServiceDefinitionMboRemote. Otherwise, only the status, content UID and topology are
        // set.
        if (owner instanceof ServiceDefinitionMboRemote) {
            // Yes, we have an owner
            serviceDefinition = (ServiceDefinitionMboRemote) owner;
            setValue(SCMBO.A_PMZHBSSVCI.SERVICEDEFINITIONID.toString(),
                    serviceDefinition.getUniqueIDValue());
            setValue(SCMBO.A_PMZHBSSVCI.DEFINITIONREVISION.toString(),
                    serviceDefinition
                            .getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION
                                    .toString()));

            // Initialize the MonitoringDefinitionInstance
            try {
                // The named parameter is bound from the owning service definition. Only the first
                // matching monitoring definition is used.
                String whereClause = "SERVICEDEFINITIONID=:pmzhbssvcdid";

                // Get the MPD bound to this SD
                MonitoringDefinitionMboRemote monitoringDefinition = (MonitoringDefinitionMboRemote) serviceDefinition
                        .getMboSet("_PMZHBPMONDEF", "PMZHBPMD",
                                whereClause).getMbo(0);
                // Create (almost) a copy of it
                MonitoringDefinitionInstanceMboRemote monitoringDefinitionInstance = (MonitoringDefinitionInstanceMboRemote) this
                        .getMboSet(
                                SCMBO.R_PMZHBSSVCI.MONITORINGDEFINITIONINSTANCE
                                        .toString()).add();
                monitoringDefinitionInstance.initialize(this,
                        monitoringDefinition);
                // The instance stores the unique ID of its own monitoring definition instance
                // rather than the definition's ID.
                setValue(SCMBO.A_PMZHBSSVCI.MONITORINGDEFINITIONINSTANCE
                        .toString(),
                        monitoringDefinitionInstance.getUniqueIDValue());
            } catch (Exception e) {
                LogHelper
                        .logException(CLASS,
                                "MonitoringDefinitionInstance failed to initialize",
                                e);
            }

            // Initialize the TopologyCustomizations
            try {
                // Get the Topology template bound to this SD
                TopologyMboRemote topologyOfServiceDefinition = (TopologyMboRemote) (serviceDefinition
                        .getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY
                                .toString())).getMbo(0);
                // Create a TopologyCustomization for this deployment instance
                TopologyCustomizationMboRemote topologyCustomization = (TopologyCustomizationMboRemote) this
                        .getMboSet(
                                SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION
                                        .toString()).add();
                topologyCustomization.initializeWithServiceInstance(this,
                        topologyOfServiceDefinition);
            } catch (Exception e) {
                LogHelper.logException(CLASS,
                        "TopologyCustomization failed to initialize", e);
            }

            try {
                // initialize the default Person Group
                String personGroup = serviceDefinition
                        .getString(SCMBO.A_PMZHBSSVCD.PERSONGROUP.toString());
                setValue(SCMBO.A_PMZHBSSVCI.PERSONGROUP.toString(), personGroup);
            } catch (Exception e) {
                LogHelper.logException(CLASS,
                        "Person Group initialization failed", e);
            }
            // initialise the default Commodity and Commodity Group
            try {
                String commodityGroup = serviceDefinition
                        .getString(SCMBO.A_PMZHBSSVCD.COMMODITYGROUP.toString());
                // Commodity and commodity group are copied only when the definition has a
                // non-empty value, so existing values are never cleared.
                if (!StringUtil.isEmpty(commodityGroup)) {
                    setValue(SCMBO.A_PMZHBSSVCI.COMMODITYGROUP.toString(),
                            commodityGroup);
                }
                String commodity = serviceDefinition
                        .getString(SCMBO.A_PMZHBSSVCD.COMMODITY.toString());
                if (!StringUtil.isEmpty(commodity)) {
                    setValue(SCMBO.A_PMZHBSSVCI.COMMODITY.toString(),
                            commodity);
                }
            } catch (Exception e) {
                LogHelper.logException(CLASS,
                        "Person Group initialization failed", e);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /*
     * (non-Javadoc)
     * 
     * @param accessModifier
     * @throws RemoteException
     * @throws MXException
     * @see psdi.mbo.StatefulMbo#delete(long)
     */
    @Override
    public void delete(long accessModifier) throws MXException,
            RemoteException {
        final String METHOD = "delete";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        String status = getInternalStatus();
        // Deletion is allowed only in the DECOMMISSIONED, DRAFT or CANCELED statuses, compared
        // ignoring case. Any other status raises CTJZH0036E before anything is deleted.
        if (!(status.equalsIgnoreCase("DECOMMISSIONED")
                || (status.equalsIgnoreCase("DRAFT")) || status
                .equalsIgnoreCase("CANCELED")))
            throw new PmZhbApplicationException("ctjzh",
                    "CTJZH0036E_INST_IN_DECOMM");
        // Delete referenced ManagementPlan objects
        Vector mgmtPlans = getMboDataSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS
                .toString());
        // Dependent records are deleted before this instance itself, in this order: management
        // plans, log entries, topology, monitoring definition instance and topology customization
        // (both made by add()), then status history. Each one receives the same access modifier.
        Iterator iter = mgmtPlans.iterator();
        MboRemote element;
        while (iter.hasNext()) {
            element = (MboRemote) iter.next();
            element.delete(accessModifier);
        }
        // Delete referenced LogEntry objects
        Vector logEntries = getMboDataSet(SCMBO.R_PMZHBSSVCI.LOGENTRIES
                .toString());
        Iterator iter1 = logEntries.iterator();
        MboRemote element1;
        while (iter1.hasNext()) {
            element1 = (MboRemote) iter1.next();
            element1.delete(accessModifier);
        }
        // Delete referenced ServiceTopology objects
        Vector topologyVector = getMboDataSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY
                .toString());
        Iterator iter2 = topologyVector.iterator();
        MboRemote element2;
        while (iter2.hasNext()) {
            element2 = (MboRemote) iter2.next();
            element2.delete(accessModifier);
        }
        // Delete the MonitoringDefinitionInstance and TopologyCustomization made with this instance
        getMboSet(SCMBO.R_PMZHBSSVCI.MONITORINGDEFINITIONINSTANCE.toString()).deleteAll(accessModifier);
        getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGYCUSTOMIZATION.toString()).deleteAll(accessModifier);
        // Delete referenced ServiceInstanceStatus objects
        Vector statusHistory = getMboDataSet(SCMBO.R_PMZHBSSVCI.SERVICEINSTANCESTATUS
                .toString());
        Iterator iter3 = statusHistory.iterator();
        MboRemote element3;
        while (iter3.hasNext()) {
            element3 = (MboRemote) iter3.next();
            element3.delete(accessModifier);
        }
        // Delete me!
        super.delete(accessModifier);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException {
        // Key attributes are left out of copies so that the copy gets its own identity. SITEID and
        // ORGID are the exception: they are copied so the duplicate stays in the same site and
        // organization.
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
                && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey()) {
            return true;
        }
        return false;
    }

    /**
     * This method queries the service definition for all management plans and
     * trigger a clone into this service instance. The cloned MPI's will be
     * linked to the service instance.
     * 
     * @param serviceDefinition
     *            serviceDefinition The {@link ServiceDefinitionMboRemote} to
     *            obtain the link to the management plan definitions.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void copyManagementPlansFromServiceDefinition(
            ServiceDefinitionMboRemote serviceDefinition) throws MXException,
            RemoteException {
        final String METHOD = "copyManagementPlansFromServiceDefinitions";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // If the parameter is null, we have to obtain the mbo via
        // the service definition relationship
        if (serviceDefinition == null) {
            // When null is passed, the definition is taken from the first record of the
            // SERVICEDEFINITION relationship.
            serviceDefinition = (ServiceDefinitionMboRemote) getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION
                    .toString()).getMbo(0);
        }
        // Getting the management plan mbo sets for both, the service definition
        // AND the instance
        ManagementPlanMboSetRemote managementPlanSetOfServiceDefinition = (ManagementPlanMboSetRemote) serviceDefinition
                .getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS.toString());
        // The count is read once before the loop, so plans added to the definition's set during
        // copying are not visited.
        int count = managementPlanSetOfServiceDefinition.count();
        ManagementPlanMboSetRemote managementPlanSetOfServiceInstance = (ManagementPlanMboSetRemote) getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS
                .toString());
        for (int i = 0; i < count; i++) {
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) managementPlanSetOfServiceDefinition
                    .getMbo(i);
            // Each copy is created in this instance's plan set. It is then re-pointed to this
            // instance and marked with owner type I.
            MboRemote newMPlan = managementPlan
                    .duplicate(managementPlanSetOfServiceInstance);
            newMPlan.setValue(
                    SCMBO.A_PMZHBSMPLN.SERVICEDEFINITIONORINSTANCEID
                            .toString(), getUniqueIDValue());
            newMPlan.setValue(SCMBO.A_PMZHBSMPLN.OWNERTYPE.toString(), "I");

        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * This method initializes all the automation option flags as defined in the
     * service definition
     * 
     * @param serviceDefinition
     *            the {@link ServiceDefinitionMboRemote}
     * @throws MXException
     * @throws RemoteException
     */
    public void copyAutomationOptionsFromServiceDefinition(
            ServiceDefinitionMboRemote serviceDefinition) throws MXException,
            RemoteException {
        final String METHOD = "copyAutomationOptionsFromServiceDefinition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // When null is passed, the definition comes from the relationship, as in
        // copyManagementPlansFromServiceDefinition.
        if (serviceDefinition == null) {
            serviceDefinition = (ServiceDefinitionMboRemote) getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION
                    .toString()).getMbo(0);
        }
        String[] attributeKey = {
                SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTCUSTOMIZATION.toString(),
                SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTCOLOCATION.toString(),
                SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTJOBPLAN.toString(),
                SCMBO.A_PMZHBSSVCI.ACCEPTDEFAULTMONITORING.toString(),
                SCMBO.A_PMZHBSSVCI.ISPREAPPROVED.toString() };
        // The instance and the definition are read with the same attribute names, so these flags
        // must exist under identical names on both objects.
        for (int i = 0; i < attributeKey.length; i++) {
            setValue(attributeKey[i], serviceDefinition
                    .getBoolean(attributeKey[i]));
        }

        String type = SCMBO.A_PMZHBSSVCI.TYPE.toString();
        setValue(type, serviceDefinition.getString(type));
        // The cleanup action is copied only when the definition has one. A null value leaves the
        // instance's current value untouched.
        if (!serviceDefinition
                .isNull(SCMBO.A_PMZHBSSVCD.CUSTOM_CLEANUP_ACTION.toString())) {
            setValue(SCMBO.A_PMZHBSSVCI.CUSTOM_CLEANUP_ACTION.toString(),
                    serviceDefinition
                            .getString(SCMBO.A_PMZHBSSVCD.CUSTOM_CLEANUP_ACTION
                                    .toString()));
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * This method adds a log entry to the LogEntry set of the current instance
     * 
     * @param msgGroup
     *            msgGroup The name of the message group to use for finding the
     *            message to be logged
     * @param msgKey
     *            key The key inside the message group identifying the message
     *            to be logged
     * @param params
     *            params The parameters to be replaced in the message to be
     *            logged
     * @param logType
     *            logType The type of the log entry.
     * @param woNum
     *            The base workorder number
     * @param siteId
     *            The site ID the log entry belongs to
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void addLogEntry(String msgGroup, String msgKey, Object[] params,
            String logType, String woNum, String siteId) throws MXException,
            RemoteException {
        final String METHOD = "addLogEntry";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The helper stores the entry against this instance. The remaining arguments are passed
        // through unchanged.
        LogEntryHelper.addLogEntry(this, msgGroup, msgKey, params, logType,
                woNum, siteId);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    @Override
    protected MboSetRemote getStatusHistory() throws MXException,
            RemoteException {
        return this.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEINSTANCESTATUS
                .toString());
    }

    @Override
    protected StatusHandler getStatusHandler() {
        // A new handler is created on each call, bound to this instance.
        return new ServiceInstanceStatusHandler(this);
    }

    @Override
    public String getStatusListName() {
        // Status values are translated through this value list, which is the one PMZHBSISTATUS
        // names.
        return "PMZHBSISTATUS";
    }

    /**
     * This method changes the status of the current deployment instance
     * after a management plan has been started.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void managementPlanStarted() throws RemoteException, MXException {
        final String METHOD = "managementPlanStarted";
        LogHelper.debugEntry(LOGGER, CLASS, "managementPlanStarted", null);
        String newStatus = null;
        String oldStatus = getInternalStatus();
        LogHelper.debugNote(LOGGER, CLASS, "managementPlanStarted",
                "Old status:" + oldStatus);
        // Starting from DESIGN, the instance passes through APPROVED before TRANSITION, giving two
        // separate status changes. Both calls log the original status as the old one. Any other
        // start status, such as OPERATION, is left unchanged.
        if (oldStatus.equals("DESIGN")) {
            /* Pass through APPROVED on the way to TRANSITION */
            newStatus = "APPROVED";
            changeStatus(newStatus, oldStatus);
            newStatus = "TRANSITION";
            changeStatus(newStatus, oldStatus);
        } else if ((oldStatus.equals("APPROVED"))
                || (oldStatus.equals("SCHEDULED"))) {
            newStatus = "TRANSITION";
            changeStatus(newStatus, oldStatus);
        }
        LogHelper.debugExit(LOGGER, CLASS, "managementPlanStarted", null);
    }

    /**
     * This method changes the status of the current deployment instance to
     * match the successful completion of a ManagementPlan.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void managementPlanCompleted() throws RemoteException, MXException {
        final String METHOD = "managementPlanCompleted";
        LogHelper.debugEntry(LOGGER, CLASS, "managementPlanCompleted", null);
        String newStatus = null;
        String oldStatus = getInternalStatus();
        LogHelper.debugNote(LOGGER, CLASS, "managementPlanCompleted",
                "Old status:" + oldStatus);
        // Only TRANSITION and DECOMMISSIONING have a completion target. In every other status,
        // completion leaves the status as it is.
        if (oldStatus.equals("TRANSITION"))
            newStatus = "OPERATION";
        if (oldStatus.equals("DECOMMISSIONING"))
            newStatus = "DECOMMISSIONED";
        if (newStatus != null)
            changeStatus(newStatus, oldStatus);
        LogHelper.debugExit(LOGGER, CLASS, "managementPlanCompleted", null);
    }

    /**
     * This method changes the status of the current deployment instance to
     * match the cancellation of a ManagementPlan.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void managementPlanCanceled() throws RemoteException, MXException {
        final String METHOD = "managementPlanCanceled";
        LogHelper.debugEntry(LOGGER, CLASS, "managementPlanCanceled", null);
        String newStatus = null;
        String oldStatus = getInternalStatus();
        LogHelper.debugNote(LOGGER, CLASS, "managementPlanCanceled",
                "Old status:" + oldStatus);
        // On cancel, DESIGN and TRANSITION both map to CANCELED, while DECOMMISSIONING maps to
        // DECOMMISSION_FAILED. All other statuses are left unchanged.
        if (oldStatus.equals("DESIGN"))
            newStatus = "CANCELED";
        if (oldStatus.equals("TRANSITION"))
            newStatus = "CANCELED";
        if (oldStatus.equals("DECOMMISSIONING"))
            newStatus = "DECOMMISSION_FAILED";
        if (newStatus != null)
            changeStatus(newStatus, oldStatus);
        LogHelper.debugExit(LOGGER, CLASS, "managementPlanCanceled", null);
    }

    public void adaptManagementPlansToTopologyInstance(
            TopologyInstantiationRecordMboRemote topologyInstantiationRecord)
            throws MXException, RemoteException {
        final String METHOD = "adaptManagementPlansToTopologyInstance";
        LogHelper.debugEntry(LOGGER, CLASS,
                "adaptManagementPlansToTopologyInstance", "");
        MboSetRemote managementPlans = getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS
                .toString());
        MboSetRemote instantiationRecordItems = topologyInstantiationRecord
                .getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());
        int itemCount = instantiationRecordItems.count();
        // This maps a template node ID to the instance node ID. If a template node appears twice,
        // the later item overwrites the earlier one.
        Map<Long, Long> replacementMap = new Hashtable<Long, Long>();
        long templateNodeId;
        long instanceNodeId;
        MboRemote item;
        for (int j = 0; j < itemCount; j++) {
            item = instantiationRecordItems.getMbo(j);
            templateNodeId = item
                    .getLong(WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString());
            instanceNodeId = item
                    .getLong(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID.toString());
            replacementMap.put(templateNodeId, instanceNodeId);
        }
        int managementPlanCount = managementPlans.count();
        LogHelper
                .debugNote(LOGGER, CLASS,
                        "adaptManagementPlansToTopologyInstance",
                        "Management Plan Count to be adapted: "
                                + managementPlanCount);
        ManagementPlanMboRemote managementPlan;
        // Every plan of this instance is adapted using the same map.
        for (int i = 0; i < managementPlanCount; i++) {
            managementPlan = (ManagementPlanMboRemote) managementPlans.getMbo(i);
            managementPlan.adaptToTopologyInstance(replacementMap);
        }
        LogHelper.debugExit(LOGGER, CLASS,
                "adaptManagementPlansToTopologyInstance", "");
    }

    /* (non-Javadoc)
     * 
     * @see psdi.mbo.Mbo#getMboSet(java.lang.String) 
     */
    @Override
    public MboSetRemote getMboSet(String name) throws MXException,
            RemoteException {
        final String METHOD = "getMboSet";
        MboSetRemote mboSet = null;
        String relName = name.toUpperCase();
        // Relationship names of the form PMZHB_TOPOLOGYNODES@<classification> are resolved by
        // convention. The name is upper-cased first, so the prefix match and the classification
        // part ignore the caller's case.
        if (relName.startsWith("PMZHB_TOPOLOGYNODES@")) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD,
                    "Topology Nodes Relationship by Convention: " + relName);
            RelationInfo relationshipInfo = getMboSetInfo().getRelationInfo(
                    relName);
            // A relationship with this exact name defined in the database takes precedence, and
            // the convention below applies only when none exists.
            if (relationshipInfo == null) {
                // The relationship does not exist yet.
                // Checking whether we have as classification in the name
                String[] relNameParts = relName.split("\\@");
                String topologyNodeClassification = relNameParts[1];
                // Quote-escaped form for use inside SQL literals
                String escapedClassification = topologyNodeClassification
                        .replace("'", "''");
                LogHelper
                        .debugNote(LOGGER, CLASS, METHOD,
                                "Checking whether "
                                        + topologyNodeClassification
                                        + " is a defined classification.");
                MboSetRemote classstructureSet = getMboSet(
                        "__TEMP_CLASSSTRUCTURES", "CLASSSTRUCTURE",
                        "CLASSIFICATIONID = '" + escapedClassification
                                + "'");
                // The node query is built only when exactly one CLASSSTRUCTURE row matches. With
                // zero or several matches, control falls through to the base class lookup.
                if ((classstructureSet != null)
                        && (classstructureSet.count() == 1)) {
                    // This seems to be a classification we have heard
                    // of before.
                    LogHelper
                            .debugNote(LOGGER, CLASS, METHOD,
                                    topologyNodeClassification
                                            + " is a defined classification.");

                    long serviceInstanceID = getUniqueIDValue();

                    // The resulting where clause selects nodes whose class structure has this
                    // classification, restricted to non-template topologies owned by this service
                    // instance (is_template = 0).
                    StringBuffer topologyNodeSelectWhereClause = new StringBuffer(
                            WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString());
                    topologyNodeSelectWhereClause
                            .append(" in (select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '");
                    topologyNodeSelectWhereClause
                            .append(escapedClassification);
                    topologyNodeSelectWhereClause.append("') AND ");
                    topologyNodeSelectWhereClause
                            .append(WASMBO.A_PMZHBWTN.TOPOLOGY_ID.toString());
                    topologyNodeSelectWhereClause
                            .append(" IN (SELECT ");
                    topologyNodeSelectWhereClause
                            .append(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
                    topologyNodeSelectWhereClause.append(" FROM ");
                    topologyNodeSelectWhereClause
                            .append(WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString());
                    topologyNodeSelectWhereClause.append(" WHERE owner_id = ");
                    topologyNodeSelectWhereClause
                            .append(serviceInstanceID);
                    topologyNodeSelectWhereClause.append(" and is_template = 0)");
                    // Each classification gets its own temporary relationship name, so sets for
                    // different classifications are kept apart.
                    String tempRelationshipName = "__TEMP_TOPOLOGYNODES_OF_TYPE_"
                            + topologyNodeClassification;
                    LogHelper.debugNote(LOGGER, CLASS, METHOD,
                            topologyNodeSelectWhereClause.toString());
                    mboSet = getMboSet(tempRelationshipName,
                            WASMBO.PMZHBWTN.PMZHBWTN.toString(),
                            topologyNodeSelectWhereClause.toString());
                    return mboSet;
                } else {
                    LogHelper
                            .debugNote(LOGGER, CLASS, METHOD,
                                    "Classstructure does not exist. Calling Base class");
                }
            } else {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Relationship "
                        + relName + " is already defined in Database");
            }
        }
        // call to super class which would happen without us anyway
        mboSet = super.getMboSet(name);
        return mboSet;
    }

    /**
     * This method returns a boolean whether we can start the specified
     * managemnent plan
     * 
     * @param mpNum
     *            The ManagementPlan to be tested.
     * @return true if there are no active work orders
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public boolean mayStartManagementPlan(String mpNum)
            throws RemoteException, MXException {
        final String METHOD = "isManagementPlanStartable";
        LogHelper.debugEntry(LOGGER, CLASS, "isManagementPlanStartable", "");

        long serviceInstanceID = getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, "isManagementPlanStartable",
                "Service Deployment Instance ID: " + serviceInstanceID);
        MboSetRemote workorderSet = getMboSet(SCMBO.R_PMZHBSSVCI.ACTIVE_LWORKORDERS
                .toString());
        int activeOrderCount = 0;
        if (workorderSet != null) {
            // The set is reset so the count reflects the current active work orders rather than a
            // cached result.
            workorderSet.reset();
            activeOrderCount = workorderSet.count();
        }
        LogHelper.debugNote(LOGGER, CLASS, "isManagementPlanStartable",
                "Active LSWO count: " + activeOrderCount);
        LogHelper.debugExit(LOGGER, CLASS, "isManagementPlanStartable", "");
        // The plan is startable only when this instance has no active work orders. The mpNum
        // argument is not used in this check.
        return activeOrderCount == 0;

    }

    /**
     * This is a util method to change the status in a controlled way, trapping
     * exceptions.
     * 
     * @param newStatus
     * @param oldStatus
     * @throws RemoteException
     * @throws MXException
     */
    private void changeStatus(String newStatus, String oldStatus)
            throws RemoteException, MXException {
        final String METHOD = "changeStatus";
        LogHelper.debugEntry(LOGGER, CLASS, "changeStatus", "");

        // A failed status change is only logged and is not rethrown, so callers such as
        // managementPlanStarted continue with their next transition.
        try {
            changeMaxStatus(newStatus, null, null);
            LogHelper.debugNote(LOGGER, CLASS, "changeStatus",
                    "Changed status from " + oldStatus + " to " + newStatus);
        } catch (Exception e) {
            LogHelper.logException(CLASS, "Can't change status from "
                    + oldStatus + " to " + newStatus, e);
        }
        // Update the reservation record if decommissioned or canceled
        if (newStatus.equals("DECOMMISSIONED")
                || newStatus.equals("CANCELED")) {
            MboRemote sirr = getMboSet(
                    SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString())
                    .getMbo(0);
            if (sirr != null) {
                sirr.setValue(SCMBO.A_PMZHBSSVCIRR.STATUS.toString(), newStatus);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, "changeStatus", "");
    }

}
