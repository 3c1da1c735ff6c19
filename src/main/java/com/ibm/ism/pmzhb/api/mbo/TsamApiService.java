/*
 * Exposes web-service operations that draft service instances, report requirement types and
 * resource groups, create and manage topology node reservations, and read VST and capacity data.
 * Each operation logs entry, writes its arguments as debug notes (the lifecycle and reservation
 * ones only when debug is enabled), and hands the work to a fresh TsamApiServiceImpl instance.
 * Where a QBE-bound set is received, only its first Mbo is passed on, and a null set becomes a
 * null argument. testReservationApi chains the reservation calls in the order they depend on each
 * other. The two support methods open an Mbo set for one piece of work and close it in a finally
 * block.
 */
package com.ibm.ism.pmzhb.api.mbo;

import com.ibm.ism.pmcom.PmComWOService;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.TopologyNodeReservationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;

import psdi.iface.mic.InvokeChannelCache;
import psdi.iface.webservices.action.WSMbo;
import psdi.iface.webservices.action.WSMboSet;
import psdi.iface.webservices.action.WSMboSetQbe;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * cross-domain function interface for provided services from SC and TSAM for
 * CTJ
 * 
 */
public class TsamApiService extends PmComWOService implements TsamApiServiceRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Passed to every LogHelper call so that log entries are tagged with this class.
	 */
	private static final Class CLASS = TsamApiService.class;

	/**
	 * Logger name shared by every log call in this class.
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Fixed serialization id; changing it makes instances serialized under the current value
	 * unreadable.
	 */
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Constructs the service
	 * 
	 * @param ms
	 *            the server this service belongs to
	 * @throws java.rmi.RemoteException
	 */
	public TsamApiService(MXServer ms) throws RemoteException {
		// Only this constructor hands a server to the base class; the no-argument constructor
		// below passes none.
		super(ms);
	}

	/**
	 * Constructor for the TsamApiService class
	 * 
	 * @throws RemoteException
	 *             A remote interface error occurs
	 */
	public TsamApiService() throws RemoteException {

	}

	//
	// lifecycle
	//

	/**
	 * create a draft service instance
	 * 
	 * @param serviceDefinitionSet
	 * @param serviceInstanceName
	 * @param serviceInstanceDesc
	 * @param serviceInstanceOwner
	 * @param serviceInstanceRequestor
	 * @param serviceInstancePersonGroup
	 * @param startTime
	 * @param endTime
	 * @param startMgmtPlanId
	 * @param endMgmtPlanId
	 * @param notifyMgmtPlanId
	 * @param ticketId
	 * @return the draft service instance
	 * @throws MXException
	 * @throws RemoteException
	 */
	@WebMethod
	@WSMbo(name = "PMZHBSSVCI")
	public MboRemote createDraftServiceInstance(@WSMboSetQbe("PMZHBSSVCD") MboSetRemote serviceDefinitionSet,
			String serviceInstanceName, String serviceInstanceDesc, String serviceInstanceOwner,
			String serviceInstanceRequestor, String serviceInstancePersonGroup, Date startTime, Date endTime,
			String startMgmtPlanId, String endMgmtPlanId, String notifyMgmtPlanId, String ticketId) throws MXException,
			RemoteException {
		// Method name used only to tag this method's log entries.
		final String METHOD = "createDraftServiceInstance";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Filled by the impl call below; there is no path that returns it unassigned.
		MboRemote result = null;
		// The guard skips the count() call and all string building when debug is off, so these
		// notes cost nothing in normal runs.
		if (LogHelper.isDebugEnabled()) {
			// A null set is logged as count 0 instead of failing, matching the null-tolerant
			// unwrap used for the impl call.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceDefinitionSet.count()="
					+ (serviceDefinitionSet == null ? 0 : serviceDefinitionSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceName=" + serviceInstanceName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceDesc=" + serviceInstanceDesc);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceOwner=" + serviceInstanceOwner);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceRequestor=" + serviceInstanceRequestor);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstancePersonGroup=" + serviceInstancePersonGroup);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "startTime=" + startTime);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "endTime=" + endTime);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "startMgmtPlanId=" + startMgmtPlanId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "endMgmtPlanId=" + endMgmtPlanId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "notifyMgmtPlanId=" + notifyMgmtPlanId);
			// After logging, the first Mbo of the QBE-selected definition set is cast to
			// ServiceDefinitionMboRemote and passed on; any further matches in the set are
			// ignored.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "ticketId=" + ticketId);
		}
		// invoke service
		result = new TsamApiServiceImpl().createDraftServiceInstance(
				(ServiceDefinitionMboRemote) (serviceDefinitionSet == null ? null : serviceDefinitionSet.getMbo(0)),
				serviceInstanceName, serviceInstanceDesc, serviceInstanceOwner, serviceInstanceRequestor,
				serviceInstancePersonGroup, startTime, endTime, startMgmtPlanId, endMgmtPlanId, notifyMgmtPlanId,
				ticketId);

		// The exit note reads the unique id of the returned record, so the impl must return a
		// record for this method to reach its return.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "created draft service instance id="
				+ result.getUniqueIDValue());
		return result;
	}

	// reservation

	@WebMethod
	public List<String> getApplicableRequirementTypesForTopologyNode(
			@WSMboSetQbe("PMZHBSSVCD") MboSetRemote serviceDefinitionSet, String topologyNodeTemplateId)
			throws MXException, RemoteException {
		// Lists the requirement types the impl finds for one topology node template of the first
		// definition in the set.
		final String METHOD = "getApplicableRequirementTypesForTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Stays null until the impl call assigns it; the list is returned as the impl built it.
		List<String> result = null;
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceDefinitionSet.count()="
					+ (serviceDefinitionSet == null ? 0 : serviceDefinitionSet.count()));
			// Template id is a string, e.g. "18" as testReservationApi passes.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeTemplateId=" + topologyNodeTemplateId);
		}

		// invoke service
		result = new TsamApiServiceImpl().getApplicableRequirementTypesForTopologyNode(
				(ServiceDefinitionMboRemote) (serviceDefinitionSet == null ? null : serviceDefinitionSet.getMbo(0)),
				topologyNodeTemplateId);

		// The list is logged through its toString, so the exit note shows every element.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "applicable requirement types=" + result);
		return result;
	}

	/**
	 * Second step of the lookup chain: given a requirement type obtained from the method above,
	 * returns the resource groups the impl finds for that type on the template.
	 */
	@WebMethod
	public List<String> getApplicableResourceGroupsForRequirementType(
			@WSMboSetQbe("PMZHBSSVCD") MboSetRemote serviceDefinitionSet, String topologyNodeTemplateId,
			String requirementType) throws MXException, RemoteException {
		// Method name used only to tag this method's log entries.
		final String METHOD = "getApplicableResourceGroupsForRequirementType";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		List<String> result = null;
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceDefinitionSet.count()="
					+ (serviceDefinitionSet == null ? 0 : serviceDefinitionSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeTemplateId=" + topologyNodeTemplateId);
			// The requirement type is passed on unchanged, so it must match a value the impl
			// recognizes, such as one returned by getApplicableRequirementTypesForTopologyNode.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "requirementType=" + requirementType);
		}

		// invoke service
		result = new TsamApiServiceImpl().getApplicableResourceGroupsForRequirementType(
				(ServiceDefinitionMboRemote) (serviceDefinitionSet == null ? null : serviceDefinitionSet.getMbo(0)),
				topologyNodeTemplateId, requirementType);

		// Logs the full list of resource group names returned.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "applicable resource groups=" + result);
		return result;
	}

	// reservation

	@WebMethod
	@WSMbo(name = "PMZHBSSVCTNRR")
	public MboRemote createDraftReservationForTopologyNode(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet,
			String topologyNodeTemplateId, String requirementType, Date startTime, Date endTime,
			String startMgmtPlanId, String endMgmtPlanId, String notifyMgmtPlanId, String ticketId) throws MXException,
			RemoteException {
		// Works on a service instance set (PMZHBSSVCI) rather than a definition set; the created
		// reservation record is exposed as PMZHBSSVCTNRR.
		final String METHOD = "createDraftReservationForTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The first Mbo of the instance set is cast to ServiceInstanceMboRemote for the impl; a
		// null set becomes a null instance.
		MboRemote result = null;
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeTemplateId=" + topologyNodeTemplateId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "requirementType=" + requirementType);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "startTime=" + startTime);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "endTime=" + endTime);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "startMgmtPlanId=" + startMgmtPlanId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "endMgmtPlanId=" + endMgmtPlanId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "notifyMgmtPlanId=" + notifyMgmtPlanId);
			// The ticket id may be null; testReservationApi passes null here and assigns the
			// ticket afterwards with setServiceRequestIdForReservation.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "ticketId=" + ticketId);
		}
		// invoke service
		result = new TsamApiServiceImpl().createDraftReservationForTopologyNode((ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)),
				topologyNodeTemplateId, requirementType, startTime, endTime, startMgmtPlanId, endMgmtPlanId, notifyMgmtPlanId,
				ticketId);

		// Exit note reads the new record's unique id, whose string form the later reservation
		// calls take as topologyNodeReservationRecordId.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "created draft reservation=" + result.getUniqueIDValue());
		return result;
	}

	// reservation

	/**
	 * Set the specified service request id for the specified reservation
	 * 
	 * @param serviceInstanceSet
	 *            the set with 1 service instance to work on
	 * @param topologyNodeReservationRecordId
	 *            the id of the topology node reservation record to update
	 * @param ticketId
	 *            the ticket id to assign
	 * @throws MXException
	 * @throws RemoteException
	 */
	@WebMethod
	public void setServiceRequestIdForReservation(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet,
			String topologyNodeReservationRecordId, String ticketId) throws MXException, RemoteException {
		// Method name used only to tag this method's log entries.
		final String METHOD = "setServiceRequestIdForReservation";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeReservationRecordId="
					+ topologyNodeReservationRecordId);
			// The reservation record is identified by its unique id as a string, as built with
			// String.valueOf in testReservationApi.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "ticketId=" + ticketId);
		}
		// invoke service
		new TsamApiServiceImpl().setServiceRequestIdForReservation((ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)),
				topologyNodeReservationRecordId, ticketId);

		// Void method, so the exit note carries no result.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Runs the automated reservation of one reservation record against a named resource group;
	 * testReservationApi calls it after the record has its ticket id assigned.
	 */
	@WebMethod
	public void performAutomatedReservation(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet,
			String topologyNodeReservationRecordId, String resourceGroupName, String ticketId) throws MXException,
			RemoteException {
		final String METHOD = "performAutomatedReservation";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeReservationRecordId="
					+ topologyNodeReservationRecordId);
			// The group name is taken as given; testReservationApi passes a literal rather than a
			// value from getApplicableResourceGroupsForRequirementType.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "resourceGroupName=" + resourceGroupName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "ticketId=" + ticketId);
		}
		// invoke service
		new TsamApiServiceImpl().performAutomatedReservation((ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)),
				topologyNodeReservationRecordId, resourceGroupName, ticketId);

		// Void method, so the exit note carries no result.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Changes the time window of the one reservation record named by its id, under the first
	 * service instance of the set.
	 */
	@WebMethod
	public void modifyReservationTime(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet,
			String topologyNodeReservationRecordId, Date startTime, Date endTime) throws MXException, RemoteException {
		final String METHOD = "modifyReservationTime";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeReservationRecordId="
					+ topologyNodeReservationRecordId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "startTime=" + startTime);
			// The start and end dates are passed to the impl as received.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "endTime=" + endTime);
		}
		// invoke service
		new TsamApiServiceImpl().modifyReservationTime((ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)),
				topologyNodeReservationRecordId, startTime, endTime);

		// Void method, so the exit note carries no result.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Unlike modifyReservationTime, takes no reservation record id; only the service instance and
	 * the new start and end dates reach the impl.
	 */
	@WebMethod
	public void modifyProjectReservationTime(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet, Date startTime,
			Date endTime) throws MXException, RemoteException {
		final String METHOD = "modifyReservationTime";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "startTime=" + startTime);
			// Only the dates are logged, because there is no record id to report.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "endTime=" + endTime);
		}
		// invoke service
		new TsamApiServiceImpl().modifyProjectReservationTime(
                (ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)),
				startTime, endTime);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Deletes the draft service instance that is the first Mbo of the set.
	 */
	@WebMethod
	public void deleteDraftServiceInstance(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet)
			throws MXException, RemoteException {
		final String METHOD = "deleteDraftServiceInstance";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (LogHelper.isDebugEnabled()) {
			// The set count is logged but not checked; with several matches only the first
			// instance is passed on.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
		}
		// invoke service
		new TsamApiServiceImpl().deleteDraftServiceInstance((ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)));

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Removes reservations at the level of the whole service instance, with no record id, unlike
	 * deleteReservationForTopologyNode below.
	 */
	@WebMethod
	public void deleteReservationForServiceInstance(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet)
			throws MXException, RemoteException {
		final String METHOD = "deleteReservationForServiceInstance";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
		}
		// invoke service
		new TsamApiServiceImpl().deleteReservationForServiceInstance((ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)));

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Removes one reservation record, chosen by its id string, under the first service instance of
	 * the set.
	 */
	@WebMethod
	public void deleteReservationForTopologyNode(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet,
			String topologyNodeReservationRecordId) throws MXException, RemoteException {
		final String METHOD = "deleteReservationForTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		if (LogHelper.isDebugEnabled()) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceSet.count()="
					+ (serviceInstanceSet == null ? 0 : serviceInstanceSet.count()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "topologyNodeReservationRecordId="
					+ topologyNodeReservationRecordId);
		}
		// invoke service
		new TsamApiServiceImpl().deleteReservationForTopologyNode(
                (ServiceInstanceMboRemote) (serviceInstanceSet == null ? null : serviceInstanceSet.getMbo(0)), topologyNodeReservationRecordId);

		// Void method, so the exit note carries no result.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	// read / lookup service

	/**
	 * get a PMRDPVSTDATA mbo for the given stack id and vst name
	 * 
	 * @param vstName
	 * @param stackId
	 * @param type
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	@WebMethod
	@WSMbo(name = "PMRDPVSTDATA")
	public MboRemote getVSTData(String vstName, String stackId, String type) throws RemoteException, MXException {
		// These notes are written without the isDebugEnabled guard, so their strings are built on
		// every call.
		final String METHOD = "getVSTData";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "vstName=" + vstName);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "stackId=" + stackId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "type=" + type);

		// This service is passed to the impl as an extra last argument, which the lifecycle
		// methods above do not do.
		MboRemote result = new TsamApiServiceImpl().getVSTData(vstName, stackId, type, this);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return result;
	}

	/**
	 * lookup the available capacity for a specific resource group / requirement
	 * type pair on a specific series of dates
	 * 
	 * @param PMRDPCLCPR_SERVICEDEFINITIONNUM
	 * @param PMRDPCLCPR_SERVICEDEFINITIONREVISION
	 * @param userIdentity
	 * @param startTime
	 * @param endTime
	 * @param PMRDPCLCVS_RESGRPNUM
	 * @param PMRDPCLCVS_TYPE
	 * @param PMRDPCLCSWS_SWSTACKID
	 * @param PMRDPCLCVS_TEMPLATE_NAME
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	@WebMethod
	@WSMboSet(name = "CIRCAPACITYVIEW")
	public MboSetRemote getAvailableCapacityData(String PMRDPCLCPR_SERVICEDEFINITIONNUM,
			String PMRDPCLCPR_SERVICEDEFINITIONREVISION, String userIdentity, Date startTime, Date endTime,
			String PMRDPCLCVS_RESGRPNUM, String PMRDPCLCVS_TYPE, String PMRDPCLCSWS_SWSTACKID,
			String PMRDPCLCVS_TEMPLATE_NAME) throws MXException, RemoteException {
		// Method name used only to tag this method's log entries.
		final String METHOD = "getAvailableCapacityData";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote result = null;

		SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString();

		// The parameters are named after view attributes but logged under shorter labels, e.g.
		// PMRDPCLCVS_RESGRPNUM appears as resourceGroupName.
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceDefinitionNum="
				+ PMRDPCLCPR_SERVICEDEFINITIONNUM);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceDefinitionRev="
				+ PMRDPCLCPR_SERVICEDEFINITIONREVISION);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "userIdentity=" + userIdentity);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "startTime=" + startTime);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "endTime=" + endTime);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "resourceGroupName="
				+ PMRDPCLCVS_RESGRPNUM);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "requirementType="
				+ PMRDPCLCVS_TYPE);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "stackId="
				+ PMRDPCLCSWS_SWSTACKID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "vstName="
				+ PMRDPCLCVS_TEMPLATE_NAME);

		// invoke service
		result = new TsamApiServiceImpl().getAvailableCapacityData(PMRDPCLCPR_SERVICEDEFINITIONNUM,
				PMRDPCLCPR_SERVICEDEFINITIONREVISION,
				userIdentity, startTime, endTime, PMRDPCLCVS_RESGRPNUM,
				PMRDPCLCVS_TYPE,PMRDPCLCSWS_SWSTACKID,
				PMRDPCLCVS_TEMPLATE_NAME,this);

		// Exit note calls count() on the returned set, so a set must always come back from the
		// impl.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "get result set with count="
				+ result.count());
		return result;
	}

	// application api test server

	/**
	 * test method for the reservation interface<br/>
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@WebMethod
	public void testReservationApi(boolean save) throws MXException, RemoteException {
		// input
		// TODO make configurable !
		final String SERVICE_DEFINITION_NUM = "RDPVS";
		// Revision is spliced into the where clause below without quotes, so it must stay a
		// numeric string.
		final String SERVICE_DEFINITION_REV = "2";
		// service instance
		final String SERVICE_INSTANCE_NAME = "myrdpbyapi14";
		// Description given to the draft instance created below.
		final String SERVICE_INSTANCE_DESC = "my rdp";
		// Template id reused for both lookups and for the draft reservation.
		final String TOPOLOGY_NODE_TEMPLATE_ID = "18"; // hardcoded for rdpvs
		// Start, end and notify plan ids are passed to both the draft instance and the draft
		// reservation.
		final String START_MGMT_PLAN_ID = "NEWPROJECT";
		final String END_MGMT_PLAN_ID = "CANPROJECT";
		final String NOT_MGMT_PLAN_ID = "NOTPROJECT";
		// ctj
		final String TICKET_ID = "4711";
		// reservation

		try {
			// The deprecated Date constructor takes years since 1900 and a zero-based month, hence
			// the two subtractions; the result is local midnight.
			Date startTime = new Date(2009 - 1900, 12 - 1, 1);
			// Same offsets as the start date; only the day differs, so the end falls later in the
			// same month.
			Date endTime = new Date(2009 - 1900, 12 - 1, 23);

			// TODO make configurable !
			String reqType = "LPAR";
			// Requirement type and resource group name happen to be the same literal; they feed
			// different calls.
			String resGroupName = "LPAR";
			// set up service definition set
			ServiceDefinitionMboSetRemote sdSet = (ServiceDefinitionMboSetRemote) MXServer.getMXServer().getMboSet(SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(),
					MXServer.getMXServer().getSystemUserInfo());
			// The definition number is escaped with SqlFormat.getSQLString and quoted, while the
			// revision is appended bare as a number; the set was opened with system user info.
			sdSet.setWhere(SCMBO.A_PMZHBSSVCD.SDNUM.toString() + " = '" + SqlFormat.getSQLString(SERVICE_DEFINITION_NUM)
					+ "' and " + SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() + " = "
					+ SERVICE_DEFINITION_REV);

			// get applicable requirement types
			List<String> reqTypes = getApplicableRequirementTypesForTopologyNode(sdSet, TOPOLOGY_NODE_TEMPLATE_ID);
			// The lookup results are only printed; the calls below use the fixed literals instead.
			System.out.println("reqTypes=" + reqTypes);

			// get applicable resource groups
			List<String> resGroups = getApplicableResourceGroupsForRequirementType(sdSet, TOPOLOGY_NODE_TEMPLATE_ID,
					reqType);
			// Same as above: printed only, the automated reservation uses resGroupName.
			System.out.println("resGroups=" + resGroups);

			// create service instance
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) createDraftServiceInstance(sdSet,
					SERVICE_INSTANCE_NAME, SERVICE_INSTANCE_DESC, null, null, null, startTime, endTime,
					START_MGMT_PLAN_ID, END_MGMT_PLAN_ID, NOT_MGMT_PLAN_ID, null);
			// The unique id of the new instance is read only to print it.
			long serviceInstanceId = serviceInstance.getUniqueIDValue();
			System.out.println("serviceInstanceId=" + serviceInstanceId);
			// The set holding the new instance is reused as the service-instance set for every
			// following call, each of which passes on its first Mbo.
			MboSetRemote siSet = serviceInstance.getThisMboSet();
			System.out.println("siSet.count()=" + siSet.count());

			// request reservation
			TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote) createDraftReservationForTopologyNode(siSet,
					TOPOLOGY_NODE_TEMPLATE_ID, reqType, startTime, endTime, START_MGMT_PLAN_ID,
					END_MGMT_PLAN_ID, NOT_MGMT_PLAN_ID, null);
			// The record's unique id, turned into a string below, is how the later calls find this
			// reservation.
			System.out.println("tnRR.getUniqueIDValue()=" + tnRR.getUniqueIDValue());

			// set up variables
			String topologyNodeReservationId = String.valueOf(tnRR.getUniqueIDValue());
			// associate service request
			setServiceRequestIdForReservation(siSet, topologyNodeReservationId, TICKET_ID);

			// The ticket is assigned just before with setServiceRequestIdForReservation, so null
			// is passed as the ticket id here.
			performAutomatedReservation(siSet, topologyNodeReservationId, resGroupName, null);
			// only persist the test data when requested
			if (save) {
				// Saves through the definition set; with save false this method saves nothing.
				sdSet.save();
			}
		} catch (Throwable e) {
			// Any failure, including errors, is printed to stderr and then replaced by a
			// PmZhbApplicationException that carries only the original message, not the exception
			// itself.
			e.printStackTrace(System.err);
			// wrap and re-throw
			throw new PmZhbApplicationException("ctjzh",
					"CTJZH1000E_WS_INVOCATION", new Object[] { e.getMessage() });
		}
	}

	// support methods

	public void startWorkflowOnSR(String workflow, String inputTicketid, UserInfo user) throws RemoteException,
			MXException {
		// The SR set is opened under the caller-supplied user, so the query and the workflow start
		// run with that user's rights.
		MboSetRemote srSet = getMboSet("SR", user);
		try {
		// escape quotes so the ticket id cannot alter the where clause
		srSet.setWhere("ticketid='" + String.valueOf(inputTicketid).replace("'", "''") + "'");
		// reset makes the set re-query with the new where clause before the first Mbo is read.
		srSet.reset();
		// Takes the first matching service request; getMbo(0) returns null when no row matches,
		// and that value goes to initiateWorkflow as is.
		MboRemote serviceRequest = srSet.getMbo(0);
		// Workflow service is fetched from the server registry by its name each call.
		WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) getMXServer().lookup("WORKFLOW");
		wfs.initiateWorkflow(workflow, serviceRequest);
		} finally {
			// Closing in finally releases the SR set even when the lookup or workflow start
			// throws.
			srSet.close();
		}

	}

	/**
	 * Reloads the given Mbo into a fresh set under the same object name and user, invokes the
	 * named channel with it, then saves that set.
	 */
	public void invokeChannel(String channelName, Map<String, Object> metaData, MboRemote mbo)
			throws RemoteException, MXException {
		// A new set is opened so that the invoke and save below act on a freshly loaded copy and
		// not on the caller's set.
		MboSetRemote reloadSet = getMboSet(mbo.getName(), mbo.getUserInfo());
		try {
		// Finds the same record by unique id in the new set.
		MboRemote reloadedMbo = reloadSet.getMboForUniqueId(mbo.getUniqueIDValue());
		// The reloaded Mbo is passed as both Mbo arguments of the channel, with null as the last
		// one.
		InvokeChannelCache.getInstance().getInvokeChannel(channelName).invoke(metaData,
				reloadedMbo, reloadedMbo, null);

		// Saves the set the reloaded record belongs to, so changes the channel makes to it are
		// written.
		reloadedMbo.getThisMboSet().save();
		} finally {
			// The reload set is closed in finally, after the save, even when the channel or save
			// fails.
			reloadSet.close();
		}
	}
}
