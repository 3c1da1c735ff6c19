/*
 * Manages service instances and their reservation records through the MBO framework. It creates
 * draft instances and per-node draft reservations, reads requirement types and resource groups
 * from a service definition's topology, assigns CIs at random, changes reservation times, cancels
 * reservations and reports remaining CPU and capacity figures. Most public methods walk
 * relationship sets from the MBO they are given, match records by unique ID or case-insensitive
 * name, and throw a specific PmZhbApplicationException. The outer catch then wraps that exception
 * as CTJZH8500E. End times come from getReservationEndTime, which adds the end management plan's
 * estimated duration to the scheduled end and caps the result at MAX_DB2_DATE. Changes stay on the
 * caller's MBOs, since no method here saves. Whether CI reservations really change status depends
 * on doReserve, and getVSTData reads template values through TpmInvocation unless backendless mode
 * is on.
 */
package com.ibm.ism.pmzhb.api.mbo;

import com.ibm.ism.cir.app.cireservation.CIResCapacitySpecRemote;
import com.ibm.ism.cir.app.cireservation.CIResCapacitySpecSetRemote;
import com.ibm.ism.cir.app.cireservation.CIResRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationRemote;
import com.ibm.ism.cir.app.cireservation.CIReservationService;
import com.ibm.ism.cir.app.cireservation.CIReservationServiceRemote;
import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewSet;
import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewSetRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceReservationRecordMboRemote;
import com.ibm.ism.pmzhb.sc.app.TopologyNodeReservationRecordMboRemote;
import com.ibm.ism.pmzhb.sc.app.TopologyNodeReservationRecordMboSetRemote;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.RequirementsMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.groups.ResGrpCICRlnMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.groups.ResGrpMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.groups.ResGrpRARRlnMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The class keeps no per-call instance state: every method receives the MBOs or service object it
 * works on. Only performAutomatedReservation is synchronized, and it locks on this object alone,
 * so separate instances of the class do not exclude each other.
 */
public class TsamApiServiceImpl
{
	static final String IBM_COPYRIGHT =
		  "Licensed Materials - Property of Example Corp\n" + 
		  "5724-W78\n" + 
		  "(C) Copyright Example Corp. 2010\n" + 
		  "All Rights Reserved\n" + 
		  "US Government Users Restricted Rights - Use, duplication or\n" + 
		  " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	  /**
	   * This is the logging source passed to every LogHelper call, and its name is put into the
	   * text of each logged failure.
	   */
	  private static final Class CLASS = TsamApiServiceImpl.class;
	  /**
	   * Every LogHelper call in the class logs under this category name, so debug notes, errors
	   * and logged exceptions from all methods share one logger.
	   */
	  private static final String LOGGER =  "maximo.application.pmzhb";
	  static final long serialVersionUID = 2616524468203330782L;
	  
	  /** defines the resource bundle name for message keys **/
	  public static final String TSAM_API_MSG_GRP = "CTJZH";
	  
	  /**
	   * The deprecated Date constructor counts years from 1900 and months from zero, and it uses
	   * the default time zone. This gives a far-future upper bound, and every scheduled or
	   * computed end time is capped to it. getReservationEndTime compares against this exact
	   * object, not just its value.
	   */
	  public static final Date MAX_DB2_DATE = new Date(8099, 11, 31, 23, 59);
	  
	  /**
	   * Creates a draft service instance and returns it. For creating the draft service instance,
	   * a service definition must be given. A service instance with name serviceInstanceName must not
	   * already exist.
	   * 
	   * @param serviceDefinition the service definition for which the instance should be ordered
	   * @param serviceInstanceName the name of the service instance to be created
	   * @param serviceInstanceDesc the description to be set for the service instance
	   * @param serviceInstanceOwner the owner (organization) of the service instance
	   * @param serviceInstanceRequestor the user requesting the service instance
	   * @param serviceInstancePersonGroup the person group requesting the service instance
	   * @param startTime the date and time when the service instance shall be available, must not be null
	   * @param schedEndTime the scheduled end time of the service instance, null means maximum db2 date
	   * @return the created draft service instance
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public MboRemote createDraftServiceInstance(ServiceDefinitionMboRemote serviceDefinition, String serviceInstanceName, String serviceInstanceDesc, String serviceInstanceOwner, String serviceInstanceRequestor, String serviceInstancePersonGroup, Date startTime, Date schedEndTime, String startMgmtPlanId, String endMgmtPlanId, String notifyMgmtPlanId, String ticketId) throws MXException, RemoteException {
		    // METHOD names the operation in the debug logs and is the only argument of the
		    // CTJZH8500E wrapper. From that wrapper a caller learns which API call failed, while
		    // the specific cause travels as the nested exception.
		    final String METHOD = "createDraftServiceInstance";
		    // serviceDefinition is dereferenced before the try block, so a null definition raises
		    // a NullPointerException directly instead of the wrapped CTJZH8500E.
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service defintion=" + serviceDefinition.getUniqueIDValue());
		    ServiceInstanceMboRemote serviceInstance = null;
		    try {
		    	// The definition number and ID are read here only for the debug note below. They
		    	// play no part in the duplicate check or in creating the instance.
		    	String serviceDefinitionNum = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
			    long serviceDefinitionId = serviceDefinition.getUniqueIDValue();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service definition=" + serviceDefinitionNum + " with id=" + serviceDefinitionId);
				// check if there exists a service instance with same name
		        ServiceInstanceMboSetRemote siSet = (ServiceInstanceMboSetRemote)
		        	serviceDefinition.getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), "1=1");
		        // The duplicate check matches the exact instance name. getSQLString is applied to
		        // the name before it goes inside the quoted literal, and the same call forms the
		        // message argument if a duplicate is found.
		        String whereClause = SCMBO.A_PMZHBSSVCI.NAME.toString() + " = '" + SqlFormat.getSQLString(serviceInstanceName) + "'";
		        // Instances whose status is a synonym of internal CANCELED or DECOMMISSIONED are
		        // left out by the subquery on synonymdomain. So a name can be reused once the
		        // earlier instance with it has been cancelled or decommissioned, while a DRAFT or
		        // active instance with that name blocks creation.
		        whereClause += " and " + SCMBO.A_PMZHBSSVCI.STATUS.toString() + " not in (select value from synonymdomain where domainid='PMZHBSISTATUS' and (maxvalue = '" + "CANCELED" + "' or maxvalue = '" + "DECOMMISSIONED" + "'))";
		        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Filter service instances by the following criteria: " + whereClause);
		        // The new where clause replaces the "1=1" the set was fetched with, so count()
		        // below runs the filtered query, not the unrestricted one.
		        siSet.setWhere(whereClause);
		        // Any match, even one, stops creation before anything is added to the definition's
		        // SERVICEINSTANCES set.
		        if (siSet.count() > 0) {
			        LogHelper.debugNote(LOGGER, CLASS, METHOD, "service instance filtered by the following criteria already exist: " + whereClause);
		        	// This error is thrown inside the try, so the caller sees it as the cause of
		        	// CTJZH8500E, not as the top-level exception.
		        	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8502E", new Object[] {SqlFormat.getSQLString(serviceInstanceName)});
		        } else {
			        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service instance with " + SCMBO.A_PMZHBSSVCI.NAME.toString() + "=" + serviceInstanceName + " does not exists, hence can be created in draft status");
		        }
		        // create a new service instance
		        serviceInstance = (ServiceInstanceMboRemote)serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString()).add();
		        // set new name
		        serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.NAME.toString(), serviceInstanceName);
		        // check if description is set
		        if (! StringUtil.isEmpty(serviceInstanceDesc)) {
			        // set the description
			        serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.DESCRIPTION.toString(), serviceInstanceDesc);
		        }
		        // check if service instance owner is set
		        if (! StringUtil.isEmpty(serviceInstanceOwner)) {
			        // set the owner
			        serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.SERVICEOWNER.toString(), serviceInstanceOwner);
		        }
		        // check if service instance requestor is set
		        if (! StringUtil.isEmpty(serviceInstanceRequestor)) {
			        // set the requestor
			        serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.REQUESTOR.toString(), serviceInstanceRequestor);
		        }
		        // check if service instance person group is set
		        if (! StringUtil.isEmpty(serviceInstancePersonGroup)) {
			        // set the person group
			        serviceInstance.setValue(SCMBO.A_PMZHBSSVCI.PERSONGROUP.toString(), serviceInstancePersonGroup);
		        }
		        // set the service instance to draft status
		        String externalDesiredStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBSISTATUS", "DRAFT", serviceInstance);
		        // The status domain stores external values, so the internal DRAFT is first
		        // translated to its default external synonym for this MBO. changeStatus is then
		        // called with null date and memo arguments.
		        serviceInstance.changeStatus(externalDesiredStatus, null, null);
		        // copy the management plans to "instance" management plan records
		        serviceInstance.copyManagementPlansFromServiceDefinition(serviceDefinition);
		        // copy the automation options to instance basis options
		        serviceInstance.copyAutomationOptionsFromServiceDefinition(serviceDefinition);
		        // add the service instance reservation record
		        ServiceInstanceReservationRecordMboRemote siRR = (ServiceInstanceReservationRecordMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).add();
		        // The reservation end must lie after this server time, not after the JVM clock, so
		        // the check below agrees with the dates stored by the server.
		        Date currentTime = MXServer.getMXServer().getDate();
		        LogHelper.debugNote(LOGGER, CLASS, METHOD, "current time=" + currentTime);
				// A missing or too-late scheduled end is replaced by the MAX_DB2_DATE object
				// itself, not a copy. getReservationEndTime recognises that object and then does
				// not add any plan duration to it.
				if (schedEndTime == null || schedEndTime.after(MAX_DB2_DATE)) {
					schedEndTime = MAX_DB2_DATE;
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "specified scheduled end time is null or after maximum db2 date, set scheduled end time to maximum db2 date=" + schedEndTime);
				}
				// The management plans were copied onto the instance just above, and this lookup
				// searches the instance's plans for endMgmtPlanId. endMgmtPlanId must be non-null
				// and must match a plan's number, or the lookup throws CTJZH0007E, which is then
				// wrapped.
				Date endTime = getReservationEndTime(serviceInstance, endMgmtPlanId, startTime, schedEndTime);
		        // check start time and end time
		        if (startTime == null || endTime == null || ! endTime.after(currentTime)) {
			    	// Only the end is checked against now, and the start is only required to be
			    	// non-null. For example, a scheduled end one hour ago with a two-hour end plan
			    	// gives an end one hour ahead and passes. The check runs after the instance
			    	// and its reservation record were added, so on failure those unsaved additions
			    	// remain in the sets.
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Start time/end time to set is not valid");
			    	// The message receives the name and both times so the log and the caller can
			    	// see which bound failed.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8520E", new Object[] {serviceInstanceName, startTime, endTime});				
		        }
		        // set the start time and end time
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.START_MANAGEMENT_PLAN_NUM.toString(), startMgmtPlanId);
		        // The three plan numbers are stored as given. Only the end plan was checked,
		        // through getReservationEndTime. The start and notification plan numbers are not
		        // looked up here.
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.END_MANAGEMENT_PLAN_NUM.toString(), endMgmtPlanId);
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.NOTIF_MANAGEMENT_PLAN_NUM.toString(), notifyMgmtPlanId);
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString(), startTime);
		        // Both values are kept: the requested scheduled end (after capping) and the
		        // derived end below. Later time changes compare against the scheduled end and
		        // recompute the end from it.
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString(), schedEndTime);
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString(), endTime);
		        // ticketId is stored even when null or empty, unlike the topology node methods,
		        // which skip an empty ticket.
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.START_RES_SERVICEREQUESTID.toString(), ticketId);
		        // The instance reservation record uses its own status domain, PMZHBSIRRSTATUS, so
		        // DRAFT is translated against that domain and this record rather than the
		        // instance's domain.
		        externalDesiredStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBSIRRSTATUS", "DRAFT", siRR);
		        siRR.setValue(SCMBO.A_PMZHBSSVCTNRR.STATUS.toString(), externalDesiredStatus);
		    } catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to create draft service instance in " + CLASS.getName() + "." + METHOD + ".", e);
		        // All failures end here, including the CTJZH8502E and CTJZH8520E thrown above. The
		        // wrapper uses the lowercase "ctjzh" group and carries only the method name, and
		        // the original exception is kept as its cause.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e); 
		    }
		    // serviceInstance is non-null here, because any failure after the add would already
		    // have left the method through the catch.
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, "created draft service instance=" + serviceInstance.getUniqueIDValue());
		    return serviceInstance;
	  }
	  
	  /**
	   * Returns the applicable requirement types for a given topology node.
	   * 
	   * @param serviceDefinition
	   * @param topologyNodeTemplateId
	   * @return the virtual server types of the resource requirements
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public List<String> getApplicableRequirementTypesForTopologyNode(ServiceDefinitionMboRemote serviceDefinition, String topologyNodeTemplateId) throws MXException, RemoteException {
		    // This read-only query makes no changes to the service definition or its topology.
		    final String METHOD = "getApplicableRequirementTypesForTopologyNode";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service definition=" + serviceDefinition.getUniqueIDValue());
		    List<String> rreqTypes = null;
		    try {
			    // parse String to long
			    long topologyNodeTemplId = Long.valueOf(topologyNodeTemplateId);
		    	// get the attributes of the service definition and log in debug mode
		    	String serviceDefinitionNum = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
			    // The ID and number are kept for the not-found message CTJZH8504E, which names the
			    // definition that was searched.
			    long serviceDefinitionId = serviceDefinition.getUniqueIDValue();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service definition=" + serviceDefinitionNum + " with id=" + serviceDefinitionId);
		        // get the service topology
		        MboSetRemote serviceTopologySet = serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
		        // Only the first topology of the definition is searched. If the definition has no
		        // topology, getMbo returns null, and the following call raises an exception that
		        // the catch wraps as CTJZH8500E.
		        TopologyMboRemote serviceTopology = (TopologyMboRemote)serviceTopologySet.getMbo(0);
		        // get the topology nodes of the service topology
		        MboSetRemote serviceTopologyNodesSet = serviceTopology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		        // count() is taken once and bounds the index loop, so nodes are fetched one by one
		        // by position.
		        int count = serviceTopologyNodesSet.count();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of service topology node templates=" + count);
		        // find the topology node by ID
		        TopologyNodeMboRemote foundServiceTopologyNode = null;
		        // The template ID arrives as text and is compared as a long with each node's
		        // unique ID. For example, "42" matches the node whose unique ID is 42. Non-numeric
		        // text fails in Long.valueOf before the loop and is wrapped like any other error.
		        // The first match wins.
		        for (int i = 0; i < count; i++) {
		        	TopologyNodeMboRemote serviceTopologyNode = (TopologyNodeMboRemote) serviceTopologyNodesSet.getMbo(i);
		        	long topologyNodeId = serviceTopologyNode.getUniqueIDValue();
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node template id=" + topologyNodeId);
		        	if (topologyNodeId == topologyNodeTemplId) {
		        		foundServiceTopologyNode = serviceTopologyNode;
		        		break;
		        	}
		        }
		        // check if the topology node has been found
		        if (foundServiceTopologyNode == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Template with id=" + topologyNodeTemplId + " not found.");
			    	// A wrong ID and an ID from another definition are reported the same way,
			    	// because only this definition's nodes are searched.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8504E", new Object[] {topologyNodeTemplId, serviceDefinitionNum, serviceDefinitionId});				
		        } 
		        // Read resource requirement nodes for resource allocation record
		        MboSetRemote rarSet = foundServiceTopologyNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
		        // assume only one instance of RAR set
		        RARMboRemote rar = (RARMboRemote) rarSet.getMbo(0);
		        // Only the first resource allocation record of the node is read, and its
		        // requirements supply the result. If the node has no such record, the next call
		        // fails and is wrapped.
		        MboSetRemote rreqSet = rar.getMboSet(WASMBO.R_PMZHBWRAR.REQUIREMENTS.toString());
			    count = rreqSet.count();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of resource requirement nodes=" + count);
			    // The list is created only after the node is found. It keeps the set's order and
			    // any duplicate type names, and an empty list means the record has no
			    // requirements.
			    rreqTypes = new ArrayList<String>();
		        // check all resource requirement nodes
		        for (int i = 0; i < count; i++) {
		        	// get the resource requirement
		        	RequirementsMboRemote rreq = (RequirementsMboRemote)rreqSet.getMbo(i);
		        	long rreqId = rreq.getUniqueIDValue();
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource requirement node id=" + rreqId);
		        	String rreqTypeName = rreq.getString(WASMBO.A_PMZHBWRREQ.PMRDPVSERVERTYPE.toString());
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource requirement node virtual server type=" + rreqTypeName);
		    	    // The raw virtual server type string of each requirement is added. No case or
		    	    // blank filtering is done, so callers compare these values themselves.
		    	    rreqTypes.add(rreqTypeName);
		        }
		    } catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to get applicable requirements types for topology node in " + CLASS.getName() + "." + METHOD + ".", e);
		        // The logged message differs per method, but every caller receives the same
		        // CTJZH8500E key with the method name as its only argument.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e); 
		    }
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, "resource requirement node virtual server types=" + rreqTypes);
		    // On success the list is never null, because failures leave through the catch.
		    return rreqTypes;
	  }

	  /**
	   * Returns the applicable resource groups for a given topology node.
	   * 
	   * @param serviceDefinition
	   * @param topologyNodeTemplateId
	   * @param requirementType
	   * @return the names of the resource groups
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public List<String> getApplicableResourceGroupsForRequirementType(ServiceDefinitionMboRemote serviceDefinition, String topologyNodeTemplateId, String requirementType) throws MXException, RemoteException {
		    final String METHOD = "getApplicableResourceGroupsForRequirementType";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service definition=" + serviceDefinition.getUniqueIDValue());
		    // The node and requirement search repeats the one in
		    // getApplicableRequirementTypesForTopologyNode, then goes one level deeper to the
		    // resource group relations of the matched requirement.
		    List<String> resourceGroupNames = null;
		    try {
			    // parse String to long
			    long topologyNodeTemplId = Long.valueOf(topologyNodeTemplateId);
		    	// get the attributes of the service definition and log in debug mode
		    	String serviceDefinitionNum = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
			    // The definition ID, like the number, serves both the debug note and the arguments
			    // of the CTJZH8504E and CTJZH8506E messages.
			    long serviceDefinitionId = serviceDefinition.getUniqueIDValue();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service definition=" + serviceDefinitionNum + " with id=" + serviceDefinitionId);
		        // get the service topology
		        MboSetRemote serviceTopologySet = serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
		        // As in the requirement-types query, only the first topology of the definition is
		        // used.
		        TopologyMboRemote serviceTopology = (TopologyMboRemote)serviceTopologySet.getMbo(0);
		        // get the topology nodes of the service topology
		        MboSetRemote serviceTopologyNodesSet = serviceTopology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		        int count = serviceTopologyNodesSet.count();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of service topology node templates=" + count);
		        // find the topology node by ID
		        TopologyNodeMboRemote foundServiceTopologyNode = null;
		        // The search is linear by unique ID, and it stops at the first node whose ID
		        // equals the parsed template ID.
		        for (int i = 0; i < count; i++) {
		        	TopologyNodeMboRemote serviceTopologyNode = (TopologyNodeMboRemote) serviceTopologyNodesSet.getMbo(i);
		        	long topologyNodeId = serviceTopologyNode.getUniqueIDValue();
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node template id=" + topologyNodeId);
		        	if (topologyNodeId == topologyNodeTemplId) {
		        		foundServiceTopologyNode = serviceTopologyNode;
		        		break;
		        	}
		        }
		        // check if the topology node has been found
		        if (foundServiceTopologyNode == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Template with id=" + topologyNodeTemplId + " not found.");
			    	// This message carries the parsed long ID, the definition number and the
			    	// definition ID, in that order.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8504E", new Object[] {topologyNodeTemplId, serviceDefinitionNum, serviceDefinitionId});				
		        } 
		        // Read resource requirement nodes for resource allocation record
		        MboSetRemote rarSet = foundServiceTopologyNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
		        // assume only one instance of RAR set
		        RARMboRemote rar = (RARMboRemote) rarSet.getMbo(0);
		        // Requirements are taken from the first resource allocation record only, the same
		        // one the requirement-types query lists.
		        MboSetRemote rreqSet = rar.getMboSet(WASMBO.R_PMZHBWRAR.REQUIREMENTS.toString());
			    count = rreqSet.count();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of resource requirement nodes=" + count);
			    // The search stays null until a requirement's type matches, and a null value leads
			    // to CTJZH8506E below.
			    RequirementsMboRemote foundRReq = null;
		        // check all resource requirement nodes
		        for (int i = 0; i < count; i++) {
		        	// get the resource requirement
		        	RequirementsMboRemote rreq = (RequirementsMboRemote)rreqSet.getMbo(i);
		        	long rreqId = rreq.getUniqueIDValue();
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource requirement node id=" + rreqId);
		        	String rreqTypeName = rreq.getString(WASMBO.A_PMZHBWRREQ.PMRDPVSERVERTYPE.toString());
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource requirement node virtual server type=" + rreqTypeName);
		        	// requirementType is the receiver, so a null type raises NullPointerException,
		        	// which is wrapped. The match ignores case, so "lpar" and "LPAR" both match,
		        	// and the first matching requirement wins even if later ones share the type.
		        	if (requirementType.equalsIgnoreCase(rreqTypeName)) {
		        		foundRReq = rreq;
		        		break;
		        	}
		        }
		        // check if the requirement has been found
		        if (foundRReq == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Resource requirement with name=" + requirementType + " not found for topology Node Template with id=" + topologyNodeTemplId);
			    	// The message names the requirement type, node template ID and definition so a
			    	// caller can tell which lookup level failed.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8506E", new Object[] {requirementType, topologyNodeTemplId, serviceDefinitionNum, serviceDefinitionId});				
		        } 
		        // Read resource groups for resource requirement
		        MboSetRemote resGrpRARRlnSet = foundRReq.getMboSet(WASMBO.R_PMZHBWRREQ.RESGRPRARRLN.toString());
			    count = resGrpRARRlnSet.count();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of resource groups=" + count);
			    // The group numbers are returned in relation order, and an empty list means the
			    // requirement has no groups assigned.
			    resourceGroupNames = new ArrayList<String>();
		        // check all resource group relations
		        for (int i = 0; i < count; i++) {
		        	// get the resource group relation
		        	ResGrpRARRlnMboRemote resGrpRARRln = (ResGrpRARRlnMboRemote)resGrpRARRlnSet.getMbo(i);
		        	long resGrpRARRlnId = resGrpRARRln.getUniqueIDValue();
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource group rar relation=" + resGrpRARRlnId);
		        	// The group number comes straight from the relation row. The group record
		        	// itself is not opened, so the list can name a group whose own record is
		        	// missing.
		        	String resGrpName = resGrpRARRln.getString(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBRESGRPNUM.toString());
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource group rar relation resource group name=" + resGrpName);
		    	    resourceGroupNames.add(resGrpName);
		        }
		    } catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to get applicable resource groups for requirement type in " + CLASS.getName() + "." + METHOD + ".", e);
		        // This is the same wrapping as in the other query methods, naming this method.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e); 
		    }
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, "resource group names=" + resourceGroupNames);
		    // The list is non-null on success. Its entries are the values
		    // performAutomatedReservation later matches against resourceGroupName.
		    return resourceGroupNames;
	  }
	  
	  /**
	   * Creates a draft reservation for a single node for a given service instance.
	   * 
	   * @param serviceInstance
	   * @param topologyNodeTemplateId
	   * @param requirementType
	   * @param startTime
	   * @param schedEndTime
	   * @return the created topology node reservation record
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public MboRemote createDraftReservationForTopologyNode(ServiceInstanceMboRemote serviceInstance, String topologyNodeTemplateId, String requirementType, Date startTime, Date schedEndTime, String startMgmtPlanId, String endMgmtPlanId, String notifyMgmtPlanId, String ticketId) throws MXException, RemoteException {
		    // Order matters here. Times are validated against the instance reservation record
		    // first, then the node and requirement are resolved, and only then is a topology node
		    // reservation record added. A failure before the add leaves the instance unchanged.
		    final String METHOD = "createDraftReservationForTopologyNode";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());
		    TopologyNodeReservationRecordMboRemote tnRR = null;
		    try {
			    // parse String to long
			    long topologyNodeTemplId = Long.valueOf(topologyNodeTemplateId);
		    	// get the attributes of the service instance and log in debug mode
		    	String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
			    // The name and ID feed the CTJZH8527E and CTJZH8528E messages so a failure names
			    // the instance.
			    long serviceInstanceId = serviceInstance.getUniqueIDValue();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
			    // get the reservation for project
			    ServiceInstanceReservationRecordMboRemote siRR = (ServiceInstanceReservationRecordMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).getMbo(0);
			    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance reservation record=" + siRR.getUniqueIDValue());
			    // The project start is the lower bound for the node's start time below.
			    Date projectStartTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project start time=" + projectStartTime);
			    // The project scheduled end is the upper bound for the node's capped scheduled
			    // end.
			    Date projectSchedEndTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project scheduled end time=" + projectSchedEndTime);
			    // The project end is read only to be reported in the CTJZH8527E message. It is not
			    // compared.
			    Date projectEndTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project end start time=" + projectEndTime);
		        Date currentTime = MXServer.getMXServer().getDate();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "current time=" + currentTime);
				// Capping happens before the range check, so a null end becomes MAX_DB2_DATE. That
				// fails the project check below unless the project's scheduled end is at least as
				// late.
				if (schedEndTime == null || schedEndTime.after(MAX_DB2_DATE)) {
					schedEndTime = MAX_DB2_DATE;
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "specified end time is null or after maximum end time, set end time to maximum date=" + schedEndTime);
				}
				// The end is derived from this node's own end management plan, so two nodes with
				// the same scheduled end can end at different times.
				Date endTime = getReservationEndTime(serviceInstance, endMgmtPlanId, startTime, schedEndTime);
			    String externalStatus = siRR.getString(SCMBO.A_PMZHBSSVCIRR.STATUS.toString());
		        // The stored status is an external synonym, so it is translated to the internal
		        // value before comparing with the literals.
		        String internalStatusValue = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBSIRRSTATUS", externalStatus);
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "service instance reservation record internal status value=" + internalStatusValue);
				// Two internal states are compared exactly. RESERVED is computed but not used in
				// the checks below, so only DRAFT adds a rule.
				boolean isSIRRStatusDraft = internalStatusValue.compareTo("DRAFT") == 0;
				boolean isSIRRStatusReserved = internalStatusValue.compareTo("RESERVED") == 0;
				// The inner try collects the four time-rule errors so they all reach the caller as
				// CTJZH8527E with the full set of times. The outer catch then wraps that in turn.
				try {
					// The start is checked for null first because every later rule dereferences
					// startTime.
					if (startTime == null) {
				    	// log error to error log
				    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation start time has not been specified.");
				    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8529E");				
					}
					// The derived end, including any plan duration, must be later than the server
					// time. For example, a scheduled end 30 minutes ago plus a one-hour plan still
					// passes.
					if (! endTime.after(currentTime)) {
				    	// log error to error log
				    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation end time was set in the past.");
				    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8531E");				
					}
					// The node range must lie inside the project range. For example, with a
					// project from 08:00 to 18:00, a node starting at 07:00 fails, as does one
					// scheduled to end at 19:00.
					if (startTime.before(projectStartTime) || schedEndTime.after(projectSchedEndTime)) {
				    	// log error to error log
				    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation time range is out of project time range.");
				    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8532E");				
					}
					// While the instance reservation is still DRAFT, the node must use exactly the
					// project start and scheduled end. A later reservation status allows any range
					// inside the project range.
					if (isSIRRStatusDraft && (! startTime.equals(projectStartTime) || ! schedEndTime.equals(projectSchedEndTime))) {
				    	// log error to error log
				    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Reservation time is not equal to project time range.");
				    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8533E");				
					}
				} catch (PmZhbApplicationException e) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Start time/end time to set is not valid");
			    	// The rewrap keeps the specific error as cause and adds the node ID, instance,
			    	// requested times, now and the project times so the log shows the whole
			    	// comparison.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8527E", new Object[] {topologyNodeTemplateId, serviceInstanceName, serviceInstanceId, startTime, endTime, currentTime, projectStartTime, projectEndTime}, e);				
				}
		        // get the service definition from service instance
		        MboSetRemote serviceDefinitionSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString());
		        // The definition is reached from the instance's relation, so the node template ID
		        // must belong to the definition the instance was created from.
		        ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote)serviceDefinitionSet.getMbo(0);
			    String serviceDefinitionNum = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
			    long serviceDefinitionId = serviceDefinition.getUniqueIDValue();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "navigated to service definition=" + serviceDefinitionNum + " with id=" + serviceDefinitionId);
		        // get the service topology
		        MboSetRemote serviceTopologySet = serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
		        // The topology and node search repeats the query methods, using the first topology
		        // of that definition.
		        TopologyMboRemote serviceTopology = (TopologyMboRemote)serviceTopologySet.getMbo(0);
		        // get the topology nodes of the service topology
		        MboSetRemote serviceTopologyNodesSet = serviceTopology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
		        int count = serviceTopologyNodesSet.count();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of service topology node templates=" + count);
		        // find the topology node by ID
		        TopologyNodeMboRemote foundServiceTopologyNode = null;
		        // This is the same ID match as in the query methods. The template ID string was
		        // parsed to a long at the start of the method.
		        for (int i = 0; i < count; i++) {
		        	TopologyNodeMboRemote serviceTopologyNode = (TopologyNodeMboRemote) serviceTopologyNodesSet.getMbo(i);
		        	long topologyNodeId = serviceTopologyNode.getUniqueIDValue();
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node template id=" + topologyNodeId);
		        	if (topologyNodeId == topologyNodeTemplId) {
		        		foundServiceTopologyNode = serviceTopologyNode;
		        		break;
		        	}
		        }
		        // check if the topology node has been found
		        if (foundServiceTopologyNode == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Template with id=" + topologyNodeTemplId + " not found.");
			    	// Here the error is thrown from the outer try, so it is not turned into
			    	// CTJZH8527E. The generic wrapper covers it.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8504E", new Object[] {topologyNodeTemplId, serviceDefinitionNum, serviceDefinitionId});				
		        } 
		        // Read resource requirement nodes for resource allocation record
		        MboSetRemote rarSet = foundServiceTopologyNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
		        // assume only one instance of RAR set
		        RARMboRemote rar = (RARMboRemote) rarSet.getMbo(0);
		        // The requirement search uses the first allocation record, matching what
		        // getApplicableRequirementTypesForTopologyNode reports.
		        MboSetRemote rreqSet = rar.getMboSet(WASMBO.R_PMZHBWRAR.REQUIREMENTS.toString());
			    count = rreqSet.count();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of resource requirement nodes=" + count);
			    RequirementsMboRemote foundRReq = null;
		        // check all resource requirement nodes
		        for (int i = 0; i < count; i++) {
		        	// get the resource requirement
		        	RequirementsMboRemote rreq = (RequirementsMboRemote)rreqSet.getMbo(i);
		        	long rreqId = rreq.getUniqueIDValue();
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource requirement node id=" + rreqId);
		        	String rreqTypeName = rreq.getString(WASMBO.A_PMZHBWRREQ.PMRDPVSERVERTYPE.toString());
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource requirement node virtual server type=" + rreqTypeName);
		        	// The type match ignores case and takes the first matching requirement, as in
		        	// the resource-group query.
		        	if (requirementType.equalsIgnoreCase(rreqTypeName)) {
		        		foundRReq = rreq;
		        		break;
		        	}
		        }
		        // check if the requirement has been found
		        if (foundRReq == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Resource requirement with name=" + requirementType + " not found for topology Node Template with id=" + topologyNodeTemplId);
			    	// Up to this point nothing has been added, so an unknown type leaves the
			    	// instance unchanged apart from in-memory field reads.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8506E", new Object[] {requirementType, topologyNodeTemplId, serviceDefinitionNum, serviceDefinitionId});				
		        } 
		        // Create topology Node Reservation Record
		        tnRR = (TopologyNodeReservationRecordMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString()).add();
		    	// The unique ID is read as soon as the record exists. It is what callers pass back
		    	// to the other methods as topologyNodeReservationRecordId.
		    	String tnRRId = String.valueOf(tnRR.getUniqueIDValue());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "created topology node reservation record=" + tnRRId);
		        // set the topology node information
		        tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.TEMPLATETOPOLOGYNODEID.toString(), topologyNodeTemplateId);
		        tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.PMZHBWRREQID.toString(), foundRReq.getUniqueIDValue());
		        tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.START_MANAGEMENT_PLAN_NUM.toString(), startMgmtPlanId);
		        tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.END_MANAGEMENT_PLAN_NUM.toString(), endMgmtPlanId);
		        tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.NOTIF_MANAGEMENT_PLAN_NUM.toString(), notifyMgmtPlanId);
		        // An empty or null ticket leaves the service request field unset, so a later call
		        // to setServiceRequestIdForReservation can fill it.
		        if (ticketId != null && ! StringUtil.isEmpty(ticketId)) 
		        	tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.START_RES_SERVICEREQUESTID.toString(), ticketId);
		        // set the reservation record to draft status
		        String externalDesiredStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBTNRRSTATUS", "DRAFT", tnRR);
		        // The node record's own status domain, PMZHBTNRRSTATUS, supplies the external
		        // DRAFT value.
		        tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.STATUS.toString(), externalDesiredStatus);
		        // duplicate the ci reservation of the requirement; the CIs are selected when the reservation is performed
		        MboSetRemote ciReservationSet = foundRReq.getMboSet(WASMBO.R_PMZHBWRREQ.RESERVATION.toString());
		        // Only the first CI reservation of the requirement serves as the template. If none
		        // exists, the duplicate call fails and the error is wrapped.
		        CIReservationRemote ciReservation = (CIReservationRemote) ciReservationSet.getMbo(0);
		        MboSetRemote ciReservationSetNew = tnRR.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString());
		        // The copy is created in the new record's RESERVATION set, so it gets its own
		        // reservation number separate from the requirement's template reservation.
		        CIReservationRemote ciReservationNew = (CIReservationRemote) ciReservation.duplicate(ciReservationSetNew);
			    long reservationId = ciReservationNew.getUniqueIDValue();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "new ci reservation reservation=" + reservationId);
			    // The generated number links the node record to the duplicated CI reservation
			    // through the RESERVATIONNUM field set just after.
			    String reservationNum = ciReservationNew.getString("RESERVATIONNUM");
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "new ci reservation number=" + reservationNum);
			    // the cache of every MBOSet object stores a where clause. The where clause is used for the
			    // data collections stored in the MBOSet, hence a cache of SQL results in the MBOSet.
			    // when the underlying assumptions change, the cache needs to be recalculated by getting the new where clause
			    // and compare it to the already stored where clause (it is in plain text format and does not
			    // represent the actual SQL statement, hence to get the SQL statement of the new where clause,
			    // the SqlFormat class needs to be used.
				ciReservationNew.setValue("starttime", startTime);
				// The copy takes the node's start, capped scheduled end and derived end. These are
				// the values later compared by modifyReservationTime.
				ciReservationNew.setValue("schedendtime", schedEndTime);
				ciReservationNew.setValue("endtime", endTime);
				// Storing the number on the node record changes the values the RESERVATION
				// relationship is built from, which is why the relationship is rebuilt next.
				tnRR.setValue(SCMBO.A_PMZHBSSVCTNRR.RESERVATIONNUM.toString(), reservationNum);
			    // The relationship's SQL expression and target object come from the set's
			    // metadata. Formatting them against tnRR fills in the record's current field
			    // values.
			    RelationInfo ri = tnRR.getThisMboSet().getMboSetInfo().getRelationInfo(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString());
			    String relationship = ri.getSqlExpr();
			    String objectName = ri.getDest();
			    SqlFormat sf = new SqlFormat(tnRR, relationship);
			    String whereClause = sf.format();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "new where clause=(" + whereClause + ")");
			    MboSetRemote ms = tnRR.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString(), objectName);
			    // This where clause is the one the set was created with, before RESERVATIONNUM was
			    // set.
			    String cachedWhereClause = ms.getRelationship();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "cached where clause=(" + cachedWhereClause + ")");
			    // The relationship is replaced only when the text differs, so an unchanged clause
			    // keeps the set as it is.
			    if (! cachedWhereClause.equals(whereClause)) {
			    	ms.setRelationship(whereClause);
			    }
			    // navigate to the ci reservation through the reservation relationship
			    CIReservationRemote foundCiReservation = (CIReservationRemote)
			    		tnRR.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString()).getMbo(0);
			    // A null here means the relationship did not find the duplicated reservation. The
			    // node record and the copy remain added in memory when CTJZH8528E is thrown.
			    if (foundCiReservation == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "CI reservation with reservation number=" + reservationNum + " could not be navigated from topology node reservatin record=" + tnRRId);
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8528E", new Object[] {reservationNum, tnRRId, serviceInstanceName, serviceInstanceId});				
			    } 
		    } catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to create draft reservation for topology node in " + CLASS.getName() + "." + METHOD + ".", e);
		        // Errors from validation, lookup or navigation all arrive here and are wrapped
		        // with this method's name.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e); 
		    }
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, "created topology node reservation record=" + tnRR.getUniqueIDValue());
		    // On success tnRR is non-null. Its unique ID is the handle for
		    // setServiceRequestIdForReservation, performAutomatedReservation and the modify and
		    // delete methods.
		    return tnRR;
	  }
	  
	  /**
	   * Sets service request id for reservation with a specific id.
	   * 
	   * @param serviceInstance
	   * @param topologyNodeReservationRecordId
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public void setServiceRequestIdForReservation(ServiceInstanceMboRemote serviceInstance, String topologyNodeReservationRecordId, String ticketId) throws MXException, RemoteException {
		    // Only the service request field of one node record changes. Status and times are left
		    // as they are.
		    final String METHOD = "setServiceRequestIdForReservation";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());			    	
		    try {
				// parse String to long
				long topologyNodeRRId = Long.valueOf(topologyNodeReservationRecordId);
				// get the attributes of the service instance and log in debug mode
				String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
				long serviceInstanceId = serviceInstance.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
		    	// get all tn reservation records for service instances and look for it
		    	MboSetRemote tnRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		    	// The search covers only this instance's node records, so an ID belonging to
		    	// another instance is reported as not found.
		    	int count = tnRRSet.count();
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of topology node reservation records=" + count);
		    	TopologyNodeReservationRecordMboRemote tnRRFound = null;
		    	// The search is linear, compares unique IDs, and stops at the first match.
		    	for (int i = 0; i < count; i++) {
		    		TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote)tnRRSet.getMbo(i);
		    		long tnRRId = tnRR.getUniqueIDValue();
		    		LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node reservation record=" + tnRRId);
		    		if (tnRRId == topologyNodeRRId) {
		    			tnRRFound = tnRR;
		    			break;
		    		}
		    	}
		    	if (tnRRFound == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Reservation Record with id=" + topologyNodeReservationRecordId + " not found.");
			    	// The message names the ID string as passed, not the parsed value.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8508E", new Object[] {topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId});				
		    	}
		    	// set new service request id
		    	if (ticketId != null && ! StringUtil.isEmpty(ticketId)) 
		    		tnRRFound.setValue(SCMBO.A_PMZHBSSVCTNRR.START_RES_SERVICEREQUESTID.toString(), ticketId);
			} catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to set service request ticket id in " + CLASS.getName() + "." + METHOD + ".", e);
		        // The wrapped error keeps the original, such as CTJZH8508E, as its cause.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e);    	
			}
		    // Exit is logged only on success, because the catch always throws.
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);			    	
	  }
	  
	  /**
	   * Performs an automated reservation for a given service instance and topology node reservation record id.
	   * The automated reservation is realized by selecting randomly in the given resource group matching CIs.
	   * 
	   * @param serviceInstance
	   * @param topologyNodeReservationRecordId
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public synchronized void performAutomatedReservation(ServiceInstanceMboRemote serviceInstance, String topologyNodeReservationRecordId, String resourceGroupName, String ticketId) throws MXException, RemoteException {
		    // The method is synchronized so that two threads using this object cannot interleave
		    // the availability lookup and CI assignment. Only this one object is locked.
		    final String METHOD = "performAutomatedReservation";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());			    	
		    // The reservation number is declared outside the try so the exit log can report it
		    // after the try block.
		    String reservationnum = null;
		    try {
				// parse String to long
				long topologyNodeRRId = Long.valueOf(topologyNodeReservationRecordId);
				// get the attributes of the service instance and log in debug mode
				String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
				long serviceInstanceId = serviceInstance.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
		    	// get all tn reservation records for service instances and look for it
		    	MboSetRemote tnRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		    	// Node records are loaded from the instance's relation, the same set that
		    	// createDraftReservationForTopologyNode added to.
		    	int count = tnRRSet.count();
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of topology node reservation records=" + count);
		    	TopologyNodeReservationRecordMboRemote tnRRFound = null;
		    	// The record is matched by unique ID against the parsed
		    	// topologyNodeReservationRecordId, and the first match is used.
		    	for (int i = 0; i < count; i++) {
		    		TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote)tnRRSet.getMbo(i);
		    		long tnRRId = tnRR.getUniqueIDValue();
		    		LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node reservation record=" + tnRRId);
		    		if (tnRRId == topologyNodeRRId) {
		    			tnRRFound = tnRR;
		    			break;
		    		}
		    	}
		    	// Without a matching record nothing has changed yet, so CTJZH8508E leaves the
		    	// instance untouched.
		    	if (tnRRFound == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Reservation Record with id=" + topologyNodeReservationRecordId + " not found.");
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8508E", new Object[] {topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId});				
		    	}
		    	// get resource groups relation set
		    	MboSetRemote resGrpRARRlnSet = tnRRFound.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESGRPRARRLN.toString());
		    	// The resource group relations here come from the node reservation record's own
		    	// relation, not from the requirement, so only groups reachable from that record
		    	// can be chosen.
		    	count = resGrpRARRlnSet.count();
	    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of resource group rar rleations=" + count);
	    	    ResGrpRARRlnMboRemote resGrpRARRlnFound = null;
		        // check all resource group relations
		        for (int i = 0; i < count; i++) {
		        	// get the resource group relation
		        	ResGrpRARRlnMboRemote resGrpRARRln = (ResGrpRARRlnMboRemote)resGrpRARRlnSet.getMbo(i);
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource group rar relation=" + resGrpRARRln.getUniqueIDValue());
		        	String resGrpNum = resGrpRARRln.getString(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBRESGRPNUM.toString());
		    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource group number=" + resGrpNum);
		        	// The group number is compared ignoring case. A null resourceGroupName matches
		        	// nothing and ends in CTJZH8510E.
		        	if (resGrpNum.equalsIgnoreCase(resourceGroupName)) {
		        		resGrpRARRlnFound = resGrpRARRln;
		        		break;
		        	}
		        }
		        if (resGrpRARRlnFound == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Resource group with name=" + resourceGroupName + " not found.");
			    	// The message names the group, node record and instance for diagnosis.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8510E", new Object[] {resourceGroupName, topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId});				
		        }
		        // The group name is written before any CI is chosen. If a later step throws, this
		        // value stays on the unsaved record.
		        tnRRFound.setValue(SCMBO.A_PMZHBSSVCTNRR.PMZHBRESGRPNUM.toString(), resourceGroupName);
		        // An empty ticket keeps any request ID already stored.
		        if (ticketId != null && ! StringUtil.isEmpty(ticketId)) 
		        	tnRRFound.setValue(SCMBO.A_PMZHBSSVCTNRR.START_RES_SERVICEREQUESTID.toString(), ticketId);
	    	    // The first group reached from the relation is used. Its pool relations list the
	    	    // CI collections, one per reservation line number.
	    	    ResGrpMboRemote resGrp = (ResGrpMboRemote)resGrpRARRlnFound.getMboSet(WASMBO.R_PMZHBRESGRPRARRLN.RESGRP.toString()).getMbo(0);
	    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource group=" + resGrp.getUniqueIDValue());
	    	    // get resource group ci collection relation
	    	    MboSetRemote resGrpCICRlnSet = resGrp.getMboSet(WASMBO.R_PMZHBRESGRP.POOLRELATION.toString());
	    	    // The collection count is read once and reused for each reservation line below,
	    	    // because the inner search scans the same set each time.
	    	    int countCICollections = resGrpCICRlnSet.count();
	    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of ci collections=" + countCICollections);
	    		// This is the CI reservation duplicated when the node reservation was created,
	    		// reached through the refreshed RESERVATION relationship.
	    		CIReservationRemote ciReservation = (CIReservationRemote) tnRRFound.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString()).getMbo(0);
	    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "ci reservation=" + ciReservation.getUniqueIDValue());
			    reservationnum = ciReservation.getString("RESERVATIONNUM");
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "ci reservation number=" + reservationnum);
			    // get ciresnum records and corresponding ci's
			    MboSetRemote ciResSet = ciReservation.getMboSet("CIRES");
			    // The number of reservation lines bounds the loop. The loop also checks doReserve
			    // on each pass, so with the property unset no CI is assigned, yet the node record
			    // is still marked reserved below.
			    int countCIResRecords = ciResSet.count();
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of cires records=" + countCIResRecords);
		        // get the central ci reservation service
		        CIReservationServiceRemote ciReservationService = new CIReservationService();
		        // reserve cis for all reservation records
		        for (int i = 0; i < countCIResRecords && doReserve(); i++) {
		        	// get ciresnum
		        	CIResRemote ciRes = (CIResRemote)ciResSet.getMbo(i);
		        	// Each reservation line is handled on its own: find the collection, ask for
		        	// available CIs, then pick one.
		        	LogHelper.debugNote(LOGGER, CLASS, METHOD, "cires=" + ciRes.getUniqueIDValue());
		        	// The line number must equal a collection relation number in the group,
		        	// ignoring case.
		        	String ciResNum = ciRes.getString("ciresnum");
		        	LogHelper.debugNote(LOGGER, CLASS, METHOD, "cires number=" + ciResNum);
				    // navigate through the set and find first relation that matches the current ciresnum of current MBO
				    ResGrpCICRlnMboRemote resGrpCICRlnFound = null;
				    // The first collection relation whose number matches the line number wins.
				    for (int j = 0; j < countCICollections; j++) {
				    	ResGrpCICRlnMboRemote resGrpCICRln = (ResGrpCICRlnMboRemote) resGrpCICRlnSet.getMbo(j);
			    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource group ci collection relation=" + resGrpCICRln.getUniqueIDValue());
			    	    String resGrpCIRlnCINum = resGrpCICRln.getString(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPCICRLNNUM.toString());
			    	    LogHelper.debugNote(LOGGER, CLASS, METHOD, "resource group ci collection relation number=" + resGrpCIRlnCINum);
			    	    if (resGrpCIRlnCINum.equalsIgnoreCase(ciResNum)) {
			    	    	resGrpCICRlnFound = resGrpCICRln;
			    	    	break;
			    	    }
				    }
				    // A group that lacks a collection for any one line stops the whole
				    // reservation. CINUM values already set on earlier lines remain in memory.
				    if (resGrpCICRlnFound == null) {
				    	// log error to error log
				    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Collection not found for resource group with name=" + resourceGroupName + " and ciresnum=" + ciResNum);
				    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8512E", new Object[] {resourceGroupName, ciResNum, topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId});				
				    } 
				    // get the ci set
				    CISetRemote ciSet = (CISetRemote) resGrpCICRlnFound.getMboSet("CI");
			        // The count of all CIs in the collection is only logged. Selection uses the
			        // filtered set returned next.
			        int countCis = ciSet.count();
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of availabe ci's=" + countCis);
				    // call the ci reservation service to get a list of suitable CIs
				    CISetRemote ciSetFound = ciReservationService.findAvailableCIs(ciRes, ciSet);
			        // The size of the set returned by findAvailableCIs decides whether anything
			        // can be reserved for this line.
			        int countCIsFound = ciSetFound.getSize();
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of applicable ci's=" + countCIsFound);
				    // An empty result for any line aborts the reservation with CTJZH8514E, naming
				    // the group and line number.
				    if (countCIsFound == 0) {
				    	// log error to error log
				    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "No appropriate CIs found for reservation with ciresnum=" + ciResNum);
				    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8514E", new Object[] {resourceGroupName, ciResNum, topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId});				
				    } 
				    // select randomly one of the found CIs
				    int random = (int) (Math.random() * countCIsFound);
			    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "index of randomly selected ci=" + random);
				    CIRemote ci = (CIRemote) ciSetFound.getMbo(random);
				    String cinum = ci.getString("CINUM");
			    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "selected ci with cinum=" + cinum + " and description=" + ci.getString("DESCRIPTION"));			    	
				    // Only the CINUM on the reservation line is set here. Status changes happen
				    // after the loop.
				    ciRes.setValue("CINUM", cinum);
		        }
		        // set reservation as reserved
		        if (doReserve())
		        	ciReservation.changeStatus(MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("CIRESSTATUS", "RESERVED", ciReservation), MXServer.getMXServer().getDate(), null);
		        // set TN reservation record as reserved
		        String externalDesiredStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBTNRRSTATUS", "RESERVED", tnRRFound);
		        tnRRFound.setValue(SCMBO.A_PMZHBSSVCTNRR.STATUS.toString(), externalDesiredStatus);
		    } catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to perform automated reservation in " + CLASS.getName() + "." + METHOD + ".", e);
		        // Every failure, including CTJZH8510E, CTJZH8512E and CTJZH8514E, is wrapped here
		        // with this method's name.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e); 
		    }
		    // reservationnum is the CI reservation's number read during the call.
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, "reservation done for reservation with reservation number=" + reservationnum);
	  }
	  
	  /**
	   * Modifies the reservation times for an existing reservation. 
	   * 
	   * @param serviceInstance
	   * @param topologyNodeReservationRecordId
	   * @param startTime
	   * @param schedEndTime
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public void modifyReservationTime(ServiceInstanceMboRemote serviceInstance, String topologyNodeReservationRecordId, Date startTime, Date schedEndTime) throws MXException, RemoteException {
		    // Only the end of an existing node reservation can move. The start must stay the same,
		    // and the instance must be in OPERATION.
		    final String METHOD = "modifyReservationTime";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());			    	
		    try {
				// parse String to long
				long topologyNodeRRId = Long.valueOf(topologyNodeReservationRecordId);
				// get the attributes of the service instance and log in debug mode
				String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
				long serviceInstanceId = serviceInstance.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
		    	// get all tn reservation records for service instances and look for it
		    	MboSetRemote tnRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		    	// The node record is found by unique ID among the instance's records, as in the
		    	// other record-based methods.
		    	int count = tnRRSet.count();
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of topology node reservation records=" + count);
		    	TopologyNodeReservationRecordMboRemote tnRRFound = null;
		    	// The search is linear and stops at the first unique ID equal to the parsed ID.
		    	for (int i = 0; i < count; i++) {
		    		TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote)tnRRSet.getMbo(i);
		    		long tnRRId = tnRR.getUniqueIDValue();
		    		LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node reservation record=" + tnRRId);
		    		if (tnRRId == topologyNodeRRId) {
		    			tnRRFound = tnRR;
		    			break;
		    		}
		    	}
		    	if (tnRRFound == null) {
			    	// log error to error log
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Reservation Record with id=" + topologyNodeReservationRecordId + " not found.");
			    	// An unknown ID leaves the reservation unchanged.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8508E", new Object[] {topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId});				
		    	}
			    // The external OPERATION value is computed only so the CTJZH8519E message can show
			    // the status the caller needs.
			    String desiredExternalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBSISTATUS", "OPERATION", serviceInstance);
			    String externalStatus = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
		        // The stored external status is translated back to its internal value so that any
		        // synonym of OPERATION passes.
		        String internalStatusValue = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBSISTATUS", externalStatus);
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "service instance internal status value=" + internalStatusValue);
			    // the service instance must be in operation status
				if (!"OPERATION".equalsIgnoreCase(internalStatusValue)) {
					// log error to error log
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Instance with id=" + serviceInstanceId + " is not in operation status.");
					// A DRAFT or cancelled instance is rejected here before the CI reservation is
					// read.
					throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8519E", new Object[] {serviceInstanceName, serviceInstanceId, desiredExternalStatus});				
				}
				// The first CI reservation of the node record supplies the current times that the
				// request is checked against.
				CIReservationRemote ciReservation = (CIReservationRemote) tnRRFound.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString()).getMbo(0);
			    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "ci reservation=" + ciReservation.getUniqueIDValue());
			    // The current start must equal the requested start, which means no change to the
			    // start is allowed.
			    Date currentStartTime = ciReservation.getDate("starttime");
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "current start time=" + currentStartTime);
			    // The current scheduled end is what the requested scheduled end is compared with
			    // to decide whether to recompute.
			    Date currentSchedEndTime = ciReservation.getDate("schedendtime");
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "scheduled end start time=" + currentSchedEndTime);
			    // The current end is the default new end and must itself still be in the future
			    // for any change to be accepted.
			    Date currentEndTime = ciReservation.getDate("endtime");
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "end start time=" + currentEndTime);
		        // get the ci reservation record of project
			    ServiceInstanceReservationRecordMboRemote siRR = (ServiceInstanceReservationRecordMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).getMbo(0);
			    // The project times are read next. Only the project scheduled end limits the
			    // request, and the other project values are reported in the error.
			    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance reservation record=" + siRR.getUniqueIDValue());
			    Date projectStartTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project start time=" + projectStartTime);
			    Date projectSchedEndTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project scheduled end time=" + projectSchedEndTime);
			    Date projectEndTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project end time=" + projectEndTime);
		        Date currentTime = MXServer.getMXServer().getDate();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "current time=" + currentTime);
				// Capping happens before the comparison with the project scheduled end, so a null
				// request passes only if the project's scheduled end is MAX_DB2_DATE or later.
				if (schedEndTime == null || schedEndTime.after(MAX_DB2_DATE)) {
					schedEndTime = MAX_DB2_DATE;
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "specified end time is null or after maximum db2 date, set end time to maximum db2 date=" + schedEndTime);
				}
				// If no recomputation happens, the reservation keeps its current end time.
				Date endTime = currentEndTime;
				if (currentSchedEndTime != schedEndTime) {
					// The end plan recorded on the node record when it was created is used again,
					// so the new end equals the new scheduled end plus that plan's duration.
					String endMgmtPlanId = tnRRFound.getString(SCMBO.A_PMZHBSSVCTNRR.END_MANAGEMENT_PLAN_NUM.toString());
					endTime = getReservationEndTime(serviceInstance, endMgmtPlanId, startTime, schedEndTime);
				}
			    // check start time and end time - the start time must not change and the end times need to be after the current time
		        if (startTime == null || endTime == null || ! startTime.equals(currentStartTime) || ! endTime.after(currentTime) || ! currentEndTime.after(currentTime) || schedEndTime.after(projectSchedEndTime)) {
			    	// Rules enforced: the start must equal the current start, the new end must be
			    	// after now, the current end must still be after now, and the scheduled end
			    	// must not pass the project scheduled end. For example, a reservation that
			    	// already ended an hour ago cannot be extended.
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Start time/end time to set is not valid");
			    	// The message carries the requested, current and project times together.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8526E", new Object[] {topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId, startTime, endTime, currentTime, projectStartTime, projectEndTime, currentStartTime, currentEndTime});				
		        }
		        // update the start time and end time
		        ciReservation.setValue("starttime", startTime, 36L);
		        // All three fields are written with the same access flags after validation, so a
		        // rejected request changes none of them.
		        ciReservation.setValue("endtime", endTime, 36L);
		        ciReservation.setValue("schedendtime", schedEndTime, 36L);
			} catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to modify reservation time in " + CLASS.getName() + "." + METHOD + ".", e);
		        // The CTJZH8508E, CTJZH8519E and CTJZH8526E errors all arrive here as causes of
		        // CTJZH8500E.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e);    	
			}
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);			    	
	  }
	  
	  /**
	   * Modifies the reservation times for entire project reservation.
	   * 
	   * @param serviceInstance
	   * @param startTime
	   * @param schedEndTime
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public void modifyProjectReservationTime(ServiceInstanceMboRemote serviceInstance, Date startTime, Date schedEndTime) throws MXException, RemoteException {
		    // Moves the whole project window. Every node's CI reservation and then the instance
		    // reservation record get the new start, scheduled end and derived ends.
		    final String METHOD = "modifyProjectReservationTime";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());			    	
		    try {
				// get the attributes of the service instance and log in debug mode
				String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
				long serviceInstanceId = serviceInstance.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
		        // get the ci reservation record of project
			    ServiceInstanceReservationRecordMboRemote siRR = (ServiceInstanceReservationRecordMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).getMbo(0);
			    // The project record is the instance's first reservation record, the one
			    // createDraftServiceInstance added.
			    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance reservation record=" + siRR.getUniqueIDValue());
			    // The current project start is used only in the error message. The new start is
			    // not compared with it.
			    Date currentProjectStartTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project start time=" + currentProjectStartTime);
			    // The current project end must still be in the future, so an expired project
			    // cannot be moved.
			    Date currentProjectEndTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project end time=" + currentProjectEndTime);
			    // The current scheduled end decides whether the project end is recomputed below.
			    Date currentProjectSchedEndTime = siRR.getDate(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString());
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "project scheduled end time=" + currentProjectSchedEndTime);
		        Date currentTime = MXServer.getMXServer().getDate();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "current time=" + currentTime);
				// A null or too-late request is replaced by MAX_DB2_DATE before any end is
				// derived.
				if (schedEndTime == null || schedEndTime.after(MAX_DB2_DATE)) {
					schedEndTime = MAX_DB2_DATE;
				    LogHelper.debugNote(LOGGER, CLASS, METHOD, "specified scheduled end time is null, set end time to maximum db2 date=" + schedEndTime);
				}
				// The project end defaults to its current value when no recomputation happens.
				Date endTime = currentProjectEndTime;
				if (currentProjectSchedEndTime != schedEndTime) {
					// The project end is derived from the end plan stored on the project
					// reservation record.
					String endMgmtPlanId = siRR.getString(SCMBO.A_PMZHBSSVCIRR.END_MANAGEMENT_PLAN_NUM.toString());
					endTime = getReservationEndTime(serviceInstance, endMgmtPlanId, startTime, schedEndTime);
				}
			    // get all tn reservation records of service instances and update the times of their ci reservations
		    	TopologyNodeReservationRecordMboSetRemote tnRRSet = (TopologyNodeReservationRecordMboSetRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		    	// The count covers every node record of the instance, whatever its status.
		    	int countTNRRs = tnRRSet.count();
		    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "count topology node reservation records=" + countTNRRs);
		        Date maxTNRREndTime = null;
		        // The node reservations are updated before the validation below. A rejected
		        // request therefore still leaves the in-memory CI reservations changed.
		        for (int i = 0; i < countTNRRs; i++) {
		        	TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote) tnRRSet.getMbo(i);
		        	CIReservationRemote ciReservation = (CIReservationRemote) tnRR.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString()).getMbo(0);
		        	String endMgmtPlanId = tnRR.getString(SCMBO.A_PMZHBSSVCTNRR.END_MANAGEMENT_PLAN_NUM.toString());
		        	// Each node's end is derived from its own end plan. For example, with a
		        	// scheduled end of 18:00, a node whose plan lasts 0.5 hours ends at 18:30.
		        	Date serverEndTime = getReservationEndTime(serviceInstance, endMgmtPlanId, startTime, schedEndTime);
		    	    // update the start time and end time
		            ciReservation.setValue(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString(), startTime, 36L);
		            // The node CI reservations all receive the same start and scheduled end as the
		            // project.
		            ciReservation.setValue(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString(), schedEndTime, 36L);
		            // The per-node derived end is written, so node ends can differ even though
		            // their scheduled ends match.
		            ciReservation.setValue(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString(), serverEndTime, 36L);
		        }
		        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "max topology node reservation record end time=" + maxTNRREndTime);
			    // check start time and end time - they need to be after the current time
		        if (startTime == null || endTime == null || ! endTime.after(currentTime) || ! currentProjectEndTime.after(currentTime)) {
			    	// The derived project end and the current project end must both be after now.
			    	// The start is only required to be non-null.
			    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Start time/end time to set is not valid");
			    	// The message lists the requested times, now and the current project times.
			    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8524E", new Object[] {serviceInstanceName, serviceInstanceId, startTime, endTime, currentTime, currentProjectStartTime, currentProjectEndTime, maxTNRREndTime});				
		        }
		        // update the start time and end time
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.STARTTIME.toString(), startTime);
		        // The project record is written only after validation. The project's own end comes
		        // from its plan and not from the node ends.
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.ENDTIME.toString(), endTime);
		        // The scheduled end is stored as capped, so a later call compares against the
		        // capped value.
		        siRR.setValue(SCMBO.A_PMZHBSSVCIRR.SCHEDENDTIME.toString(), schedEndTime);
			} catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to modify project reservation time in " + CLASS.getName() + "." + METHOD + ".", e);
		    	// A second error note is logged in addition to the logged exception before
		    	// wrapping.
		    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Exception caught in " + CLASS.getName() + "." + METHOD + ", stack trace is=" + e.getStackTrace().toString());
		        // The specific error stays as the cause of the CTJZH8500E wrapper.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e);    	
			}
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);			    	
	  }
	  
	  /**
	   * Cancels a draft service instance.
	   * 
	   * @param serviceInstance
	   * @throws MXException
	   * @throws RemoteException
	   */
	  public void deleteDraftServiceInstance(ServiceInstanceMboRemote serviceInstance) throws MXException, RemoteException {
		    // Despite deleting nothing, this method only cancels. The instance and its reservation
		    // record move to CANCELED, provided every node reservation is already cancelled and
		    // the instance is still DRAFT.
		    final String METHOD = "deleteDraftServiceInstance";
		    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());			    	
		    try {
		    	// One translator serves all the status domains used below, so it is fetched once.
		    	Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator(); 
				// get the attributes of the service instance and log in debug mode
				String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
				long serviceInstanceId = serviceInstance.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
		        // get the service instance reservation record of project
			    ServiceInstanceReservationRecordMboRemote siRR = (ServiceInstanceReservationRecordMboRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.INSTANCE_RESERVATION_RECORD.toString()).getMbo(0);
			    // The record's unique ID is used for the debug note and the error note if node
			    // records are still active.
			    long siRRId = siRR.getUniqueIDValue();
			    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance reservation record=" + siRRId);
			    // get the topology node reservation records
		        MboSetRemote tnRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
		        // All node records of the instance are counted, whatever their status.
		        int countOfTNRRs = tnRRSet.count();
		        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "count topology node reservation records found by relation (" + SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString() + ") =" + countOfTNRRs);
		        // if still at least one not canceled TN reservation record is present, do not delete the service instance
		        int countOfNotCancelledTNRRs = countOfTNRRs;
		        // With no node records the loop is skipped, and the count of non-cancelled records
		        // stays zero.
		        if (countOfTNRRs > 0) {
		            // The loop starts from the total and subtracts one for each cancelled record.
		            // For example, 3 records with 2 cancelled leave 1, which blocks the cancel.
		            for (int i = 0; i < countOfTNRRs; i++) {
		            	TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote) tnRRSet.getMbo(i);
		    	        String tnRRStatus = tnRR.getString(SCMBO.A_PMZHBSSVCTNRR.STATUS.toString());
		    	        // The external status is translated so that any synonym of CANCELED
		    	        // counts.
		    	        String tnRRStatusInternalValue = translator.toInternalString("PMZHBTNRRSTATUS", tnRRStatus);
		    	        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "topology node reservation record status for node id (" + tnRR.getUniqueIDValue() + ") =" + tnRRStatusInternalValue);
		    	        // The comparison is exact and case-sensitive against CANCELED, the
		    	        // spelling this node status domain uses.
		    	        if (tnRRStatusInternalValue.equals("CANCELED")) {
			    	        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "topology node reservation record status for node id (" + tnRR.getUniqueIDValue() + ") is canceled, decrement count by one ...");
		    	        	// Only cancelled records reduce the count, so DRAFT and RESERVED node
		    	        	// records both block the cancel.
		    	        	countOfNotCancelledTNRRs--;
			    	        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "new count topology node reservation records not in status canceled=" + countOfNotCancelledTNRRs);
		    	        }
		            }
		        }
		        // Any node record that is not cancelled blocks the cancel.
		        // deleteReservationForServiceInstance can cancel them first.
		        if (countOfNotCancelledTNRRs > 0) {
					// log error to error log
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Reservation Record are present for service instance reservation record=" + siRRId);
					// Nothing has changed yet when this is thrown.
					throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8516E", new Object[] {serviceInstanceName, serviceInstanceId});				
		        }
			    // The external DRAFT value is used only in the CTJZH8518E message.
			    String desiredExternalStatus = translator.toExternalDefaultValue("PMZHBSISTATUS", "DRAFT", serviceInstance);
			    String externalStatus = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
		        // The instance status is translated so the check accepts any synonym of DRAFT.
		        String internalStatusValue = translator.toInternalString("PMZHBSISTATUS", externalStatus);
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "service instance internal status value=" + internalStatusValue);
			    // the service instance must be in draft status
				if (!"DRAFT".equalsIgnoreCase(internalStatusValue)) {
					// log error to error log
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Instance with id=" + serviceInstanceId + " is not in draft status.");
					// An instance already in OPERATION or cancelled is rejected, so this method
					// only cancels instances that were never activated.
					throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8518E", new Object[] {serviceInstanceName, serviceInstanceId, desiredExternalStatus});				
				}
			    // Set instance reservation record status to cancelled
			    externalStatus = siRR.getString(SCMBO.A_PMZHBSSVCIRR.STATUS.toString());
		        // The current internal status of the reservation record is only logged. It does
		        // not restrict the cancel.
		        internalStatusValue = translator.toInternalString("PMZHBSIRRSTATUS", externalStatus);
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "instance reservation record internal status value=" + internalStatusValue);
				// The reservation record's own domain supplies the CANCELED value.
				desiredExternalStatus = translator.toExternalDefaultValue("PMZHBSIRRSTATUS", "CANCELED", siRR);
				// The project reservation record is cancelled before the instance's status
				// changes.
				siRR.setValue(SCMBO.A_PMZHBSSVCIRR.STATUS.toString(), desiredExternalStatus);
				// set instance status to cancelled
			    desiredExternalStatus = translator.toExternalDefaultValue("PMZHBSISTATUS", "CANCELED", serviceInstance);
		        // changeStatus receives the server date as the status date, unlike the draft
		        // creation, which passes null.
		        serviceInstance.changeStatus(desiredExternalStatus, MXServer.getMXServer().getDate(), null);
			} catch (Exception e) {
		    	// log any exception to server log and rethrow
		        LogHelper.logException(LOGGER, CLASS, "Failed to delete draft service instance in " + CLASS.getName() + "." + METHOD + ".", e);
		        // Failures, including CTJZH8516E and CTJZH8518E, are wrapped with this method's
		        // name.
		        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e);    	
			}
		    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);			    	
	  }
			  
	/**
	 * Deletes reservation for a specified service instance.
	 * 
	 * @param serviceInstance
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void deleteReservationForServiceInstance(ServiceInstanceMboRemote serviceInstance) throws MXException, RemoteException {
	    // This method cancels every node reservation of the instance, including ones already
	    // cancelled, by calling deleteReservationForTopologyNode for each record.
	    final String METHOD = "deleteReservationForServiceInstance";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());			    	
	    try {
			// get the attributes of the service instance and log in debug mode
			String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
			long serviceInstanceId = serviceInstance.getUniqueIDValue();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
	        // get all topology node reservation records
	        MboSetRemote tnRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
	        // The count is taken once before the loop. The inner method only changes status and
	        // does not remove records, so the indices stay valid.
	        int count = tnRRSet.count();
		    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of topology node reservation records=" + count);
		    // Each pass handles one record by position and passes its unique ID on.
		    for (int i = 0; i < count; i++) {
		    	TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote) tnRRSet.getMbo(i);
		    	long tnRRId = tnRR.getUniqueIDValue();
			    LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node reservation record=" + tnRRId);
		    	// The inner method searches the same set again by ID, so the work grows with the
		    	// square of the record count. An inner failure arrives here already wrapped as
		    	// CTJZH8500E and is wrapped again, while earlier records stay cancelled in memory.
		    	deleteReservationForTopologyNode(serviceInstance, String.valueOf(tnRRId));
		    }
		} catch (Exception e) {
	    	// log any exception to server log and rethrow
	        LogHelper.logException(LOGGER, CLASS, "Failed to delete reservation for service instance in " + CLASS.getName() + "." + METHOD + ".", e);
	        // The caller sees this method's name, and the inner method's wrapper is the cause.
	        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e);    	
		}
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);			    	
	}
	  
	/**
	 * Deletes reservation for a specified topology node on a specified service instance.
	 * 
	 * @param serviceInstance
	 * @param topologyNodeReservationRecordId
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void deleteReservationForTopologyNode(ServiceInstanceMboRemote serviceInstance, String topologyNodeReservationRecordId) throws MXException, RemoteException {
	    // This method cancels one node reservation: its CI reservation moves to CANCELLED when
	    // doReserve allows it, and the node record moves to CANCELED. Nothing is removed.
	    final String METHOD = "deleteReservationForTopologyNode";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "service instance=" + serviceInstance.getUniqueIDValue());			    	
	    try {
			// parse String to long
			long topologyNodeRRId = Long.valueOf(topologyNodeReservationRecordId);
			// get the attributes of the service instance and log in debug mode
			String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
			long serviceInstanceId = serviceInstance.getUniqueIDValue();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "operating on service deployment instance=" + serviceInstanceName + " with id=" + serviceInstanceId);
		    // The translator is fetched once for the two status domains used below.
		    Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
	    	// get all tn reservation records for service instances and look for it
	    	MboSetRemote tnRRSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.TOPOLOGY_NODE_RESERVATION_RECORDS.toString());
	    	// Only this instance's node records are searched.
	    	int count = tnRRSet.count();
	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of topology node reservation records=" + count);
	    	TopologyNodeReservationRecordMboRemote tnRRFound = null;
	    	// The search is linear by unique ID, and the first match is used.
	    	for (int i = 0; i < count; i++) {
	    		TopologyNodeReservationRecordMboRemote tnRR = (TopologyNodeReservationRecordMboRemote)tnRRSet.getMbo(i);
	    		long tnRRId = tnRR.getUniqueIDValue();
	    		LogHelper.debugNote(LOGGER, CLASS, METHOD, "topology node reservation record=" + tnRRId);
	    		if (tnRRId == topologyNodeRRId) {
	    			tnRRFound = tnRR;
	    			break;
	    		}
	    	}
	    	if (tnRRFound == null) {
		    	// log error to error log
		    	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Topology Node Reservation Record with id=" + topologyNodeReservationRecordId + " not found.");
		    	// An unknown ID is an error here, so deleteReservationForServiceInstance, which
		    	// passes real IDs, does not hit it.
		    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8508E", new Object[] {topologyNodeReservationRecordId, serviceInstanceName, serviceInstanceId});				
	    	}
	    	// get the ci reservation of the topology node reservation record
	    	CIReservationRemote ciReservation = (CIReservationRemote) tnRRFound.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESERVATION.toString()).getMbo(0);
	    	// The CI reservation is reached through the node record's RESERVATION relationship. It
	    	// must exist, or the next calls fail.
	    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "ci reservation=" + ciReservation.getUniqueIDValue());
	        // The CI reservation domain uses the internal value CANCELLED, while the node record
	        // domain below uses CANCELED.
	        String externalCIReservationStatus = translator.toExternalDefaultValue("CIRESSTATUS", "CANCELLED", ciReservation);
	        // The current status is translated so that an already cancelled reservation is
	        // recognised under any synonym.
	        String internalCIReservationStatus = translator.toInternalString("CIRESSTATUS", ciReservation.getString("STATUS"));
	        // The CI reservation status changes only if it is not yet cancelled and doReserve is
	        // true. That makes repeated calls tolerable on the CI side.
	        if (!internalCIReservationStatus.equals("CANCELLED") && doReserve()) {
	        	// The server date is given as the status date of the cancellation.
	        	ciReservation.changeStatus(externalCIReservationStatus, MXServer.getMXServer().getDate(), null);
	        }
	        // cancel the TN reservation record (do not delete it)
	        String externalTNRRStatus = translator.toExternalDefaultValue("PMZHBTNRRSTATUS", "CANCELED", tnRRFound);
	        // The node record is set to CANCELED even when the CI reservation was left as it is,
	        // which lets deleteDraftServiceInstance proceed afterwards.
	        tnRRFound.setValue(SCMBO.A_PMZHBSSVCTNRR.STATUS.toString(), externalTNRRStatus);
		} catch (Exception e) {
	    	// log any exception to server log and rethrow
	        LogHelper.logException(LOGGER, CLASS, "Failed to delete reservation for topology node in " + CLASS.getName() + "." + METHOD + ".", e);
	        // Failures, including CTJZH8508E, are wrapped with this method's name.
	        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {METHOD}, e);    	
		}
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);			    	
	}
	  
    /**
     * Returns a new, unsaved PMRDPVSTDATA row with a CPU factor, the template ID and the min/max
     * CPU values. The values are fixed in backendless mode and otherwise read through
     * TpmInvocation.
     */
    public MboRemote getVSTData(String vstName, String stackId, String type, TsamApiService service) throws MXException{
    	// Unlike other methods, this one uses METHOD only in its failure log text. The other calls
    	// spell the name out.
    	final String METHOD = "getVSTData";
    	LogHelper.debugEntry(LOGGER, CLASS, "getVSTData", "");			    	
	    MboRemote result = null;
	    try {
		    // The set is opened with the system user, so the row does not depend on the caller's
		    // user.
		    MboSetRemote mboset = service.getMboSet("PMRDPVSTDATA",service.getMXServer().getSystemUserInfo());
		    // Each call adds another row to a new set, and the caller reads its values. Nothing is
		    // saved here.
		    result = mboset.add();
		    // The backendless switch is a server property read on every call.
		    String backendlessMode = service.getMXServer().getProperty("pmzhb.backendless.mode");
	    	LogHelper.debugNote(LOGGER, CLASS, "getVSTData", "backendlessMode = " + backendlessMode);
		    // An unset or empty property counts as backendless, the reverse of doReserve, which
		    // needs an explicit "Y".
		    boolean backendless = StringUtil.isEmpty(backendlessMode) || backendlessMode.equalsIgnoreCase("Y");
		    if (backendless) {
		    	// backendless mode returns fixed values
		    	result.setValue("CPUFACTOR", 0.1);
		    	result.setValue("VSTDCMID", 420815);
		    	result.setValue("MIN_CPU", 0.2);
		    	result.setValue("MAX_CPU", 2.0);
		    	return result;
		    }
	    	// The invocation object serves all the select queries below and is passed to the
	    	// helper methods.
	    	final TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
	    	String vstId;
		    // The type argument picks the lookup. For this exact case-sensitive literal, the
		    // template ID comes from the software stack. Any other type is looked up by template
		    // name.
		    if ("VMware".equals(type)) {
		    	// A stack ID is required on this path, and its absence is reported under the name
		    	// SWStackName.
		    	invocation.assertNotNull(stackId, "SWStackName");
		    	// The stack's CI ID is turned into its ID in the queried model before the template
		    	// search.
		    	String stackDCMId = invocation.getDcmIdForCI(stackId);
		    	vstId = getVSTSpecial(invocation, stackDCMId);
		    } 
		    else {
				// The query selects the id attribute of the template whose name equals the $name
				// parameter.
				String VSTIdFromNameQuery = "/VirtualServerTemplate[@name=$name]/@id";
				Map<String, String> params = new HashMap<String, String>(1);
				params.put("name", vstName);
			    String[] vstIdQuery = invocation.invokeDcmSelect(VSTIdFromNameQuery, params);
		    	// Zero or several templates with that name are both rejected, so the name must be
		    	// unique.
		    	invocation.assertOneResult(vstIdQuery, vstName, VSTIdFromNameQuery);
		    	vstId = vstIdQuery[0];
		    }
		    // Both CPU values come from the same requirement of the template, differing only in
		    // the attribute read.
		    double size = loadCpuValsFromVST("size", invocation, vstId);
		    double howMany = loadCpuValsFromVST("howMany", invocation, vstId);
		 	double factor;
		    // The factor is size divided by howMany. For example, size 1.0 and howMany 4 give
		    // 0.25. A zero howMany gives 0.0 instead of the infinity Java double division would
		    // produce.
		    if(howMany != 0) {
		    	factor = size / howMany;
		    }else{
		    	factor = 0.0;
		    }
	    	// Missing properties come back as null and leave the corresponding field as the new
	    	// row's default.
	    	String min = loadResourceProperty("cpu.min_proc_units", invocation, vstId);
	    	String max = loadResourceProperty("cpu.max_proc_units", invocation, vstId);
	    	// A value that does not parse is logged and skipped. Because min is parsed first, a
	    	// bad min also skips setting max.
	    	try {
	    		if(min != null){
	    			double minNum = Double.parseDouble(min);
	    			result.setValue( "MIN_CPU", minNum);
	    		}
	    		if(max != null){
	    			double maxNum = Double.parseDouble(max);
	    			result.setValue( "MAX_CPU",maxNum);
	    		}
		    }catch(NumberFormatException e){
		    	LogHelper.logException(LOGGER, CLASS, "getVSTData", e);    		    	
		    }
		    // The factor is always written, including 0.0. getAvailableCapacityData treats 0.0 as
		    // "no scaling".
		    result.setValue( "CPUFACTOR", factor);
		    // The template ID is stored as the string returned by the query or by getVSTSpecial.
		    result.setValue( "VSTDCMID", vstId);
	    } catch (Exception e) {
	    	LogHelper.logException(LOGGER, CLASS, "Failed to get virtual server template datat in " + CLASS.getName() + "." + METHOD + ".", e);
	        // Every failure, including a missing stack or an ambiguous template, is wrapped with
	        // this method's name.
	        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {"getVSTData"}, e);
	    }
	    LogHelper.debugExit(LOGGER, CLASS, "getVSTData", "");
	    return result;
    }

	/**
	 * Builds a capacity view for a service definition. First come one sum row per capacity
	 * attribute of the HOSTPLATFORM reservation line, then one row per CI and attribute with that
	 * CI's remaining capacity for the time window. CPU counts are scaled by the template's CPU
	 * factor.
	 */
	public MboSetRemote getAvailableCapacityData(String serviceDefinitionNum, String serviceDefinitionRev, String userIdentity, Date startTime, Date endTime, String resourceGroupName, String requirementType, String stackId, String vstName, TsamApiService service
			) throws MXException, RemoteException{
		// METHOD appears only in the failure log text, and the name is written out in the other
		// calls.
		final String METHOD = "getAvailableCapacityData";
		LogHelper.debugEntry(LOGGER, CLASS, "getAvailableCapacityData", "");			    	

		// This label names the reservation line to read, and it is also the cinum value of the sum
		// rows.
		final String HOSTPLATFROM_RESERVATION_TYPE = "HOSTPLATFORM";
		
		// result stays null until the capacity view set is opened, so a failure before that never
		// returns a partial set.
		CIRCapacityViewSetRemote result = null;
		try {
			// get a MAXServer instance
			MXServer mxServer = service.getMXServer();
			// get the user info
			UserInfo userInfo = null;
			// Without a user identity the system user is used. Otherwise sets are opened as the
			// named user.
			if (StringUtil.isEmpty(userIdentity)) {
		    	// get the system user info
				userInfo = mxServer.getSystemUserInfo();				
			} else {
		        userInfo = mxServer.getUserInfo(userIdentity);
			}
			// find the service definition for the given service definition number and version
	    	ServiceDefinitionMboSetRemote sdSet = (ServiceDefinitionMboSetRemote) service.getMboSet(SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), userInfo);
	        // The number passes through getSQLString before being put inside the quoted literal.
	        String whereClause = SCMBO.A_PMZHBSSVCD.SDNUM.toString() + " = '" + SqlFormat.getSQLString(serviceDefinitionNum) + "'";
	        // The revision is parsed as a long and appended unquoted. Non-numeric text fails here
	        // and is wrapped.
	        whereClause += " and " + SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() + " = " + Long.parseLong(serviceDefinitionRev);
	        LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "Filter service definitions by the following criteria: " + whereClause);
	        // Number and revision together select the definition, and the first matching row is
	        // used.
	        sdSet.setWhere(whereClause);
	        ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) sdSet.getMbo(0);
	        long serviceDefinitionId = serviceDefinition.getUniqueIDValue();
	    	// The definition name is used only in the CTJZH8282E message.
	    	String serviceDefinitionName = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.NAME.toString()); 
	    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "navigated to service definition=" + serviceDefinitionNum + " with id=" + serviceDefinitionId);
	        // get the service topology within service definition
	        MboSetRemote serviceTopologySet = serviceDefinition.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
	        // The first topology of the definition is used, as in the other methods.
	        TopologyMboRemote serviceTopology = (TopologyMboRemote) serviceTopologySet.getMbo(0);
	        // get the topology nodes of the service topology
	        MboSetRemote serviceTopologyNodesSet = serviceTopology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
	        // find topology node having a server classification
	        serviceTopologyNodesSet.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString() + " in " + "(select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = 'PMRDPCLCVS')");
	        // The set is narrowed to nodes whose classification has the literal classification ID,
	        // and the first such node is used.
	        TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote) serviceTopologyNodesSet.getMbo(0);
	        if (topologyNode == null) {
		    	LogHelper.errorNote(LOGGER, CLASS, "getAvailableCapacityData", "topology node template not found");
		    	// CTJZH8282E uses the lowercase "ctjzh" group, like the wrapper, unlike the other
		    	// specific errors.
		    	throw new PmZhbApplicationException("ctjzh", "CTJZH8282E", new Object[] {serviceDefinitionName});				
	        }
	        // The node ID is read from its own attribute rather than the unique ID, and it is used
	        // only for logs and messages.
	        long topologyNodeTemplId = topologyNode.getLong(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
	        LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "topology node template id=" + topologyNodeTemplId);
	        // Read resource requirement nodes for resource allocation record
	        MboSetRemote rarSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.TEMPLATE_RES_ALLOC_RECORDS.toString());
	        // assume only one instance of RAR set
	        RARMboRemote rar = (RARMboRemote) rarSet.getMbo(0);
	        // Requirements come from the node's first resource allocation record.
	        MboSetRemote rreqSet = rar.getMboSet(WASMBO.R_PMZHBWRAR.REQUIREMENTS.toString());
		    // The count bounds a linear search for the requested type.
		    int count = rreqSet.count();
		    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "number of resource requirement nodes=" + count);
		    RequirementsMboRemote foundRReq = null;
	        // check all resource requirement nodes
	        for (int i = 0; i < count; i++) {
	        	// get the resource requirement
	        	RequirementsMboRemote rreq = (RequirementsMboRemote) rreqSet.getMbo(i);
	        	long rreqId = rreq.getUniqueIDValue();
	    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "resource requirement node id=" + rreqId);
	        	String rreqTypeName = rreq.getString(WASMBO.A_PMZHBWRREQ.PMRDPVSERVERTYPE.toString());
	    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "resource requirement node virtual server type=" + rreqTypeName);
	        	// The type match ignores case. A null requirementType raises NullPointerException,
	        	// which is wrapped.
	        	if (requirementType.equalsIgnoreCase(rreqTypeName)) {
	        		foundRReq = rreq;
	        		break;
	        	}
	        }
	        // check if the requirement has been found
	        if (foundRReq == null) {
		    	// log error to error log
		    	LogHelper.errorNote(LOGGER, CLASS, "getAvailableCapacityData", "Resource requirement with name=" + requirementType + " not found for topology Node Template with id=" + topologyNodeTemplId);
		    	// This is the same CTJZH8506E as in the other requirement searches.
		    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8506E", new Object[] {requirementType, topologyNodeTemplId, serviceDefinitionNum, serviceDefinitionId});				
	        } 
	        // get the reservation relation on the requirement
	        MboSetRemote ciReservationSet = foundRReq.getMboSet(WASMBO.R_PMZHBWRREQ.RESERVATION.toString());
	        // The requirement's first CI reservation is the template whose capacity attributes
	        // define what is measured.
	        CIReservationRemote ciReservation = (CIReservationRemote) ciReservationSet.getMbo(0);
	        // get the HOSTPLATFORM ci reservation record
	        MboSetRemote ciResSet = ciReservation.getMboSet("CIRES");
	        String ciResNum = HOSTPLATFROM_RESERVATION_TYPE;
	        // Only the HOSTPLATFORM reservation line is read. Other lines of the reservation play
	        // no part in the capacity figures.
	        ciResSet.setWhere("CIRESNUM = '" + ciResNum + "'");
	        // If that line is missing, the next call fails and is wrapped.
	        CIResRemote ciRes = (CIResRemote)ciResSet.getMbo(0);
			// get all capacity specifications of the capacity record
		    CIResCapacitySpecSetRemote ciResCapSpecSet = (CIResCapacitySpecSetRemote) ciRes.getMboSet("CIRESCAPACITYSPEC");
	    	// Each capacity spec of the line adds one entry to each of the three lists below.
	    	int countCIResCapSpecRecords = ciResCapSpecSet.count();
			// collect the attributes of the capacity specifications
			List<String> capacityAttrIdList = new ArrayList<String>();
			// Sections are collected in step with the attribute IDs, so index i of each list
			// describes the same spec.
			List<String> capacitySectionList = new ArrayList<String>();
			// Measure units complete the three parallel lists passed together to
			// getRemainingCapacity.
			List<String> capacityMeasureUnitIdList = new ArrayList<String>();
	    	// The spec order here sets the order of the sum rows and of each CI's detail rows.
	    	for (int i = 0; i < countCIResCapSpecRecords; i++) {
	    		CIResCapacitySpecRemote ciResCapSpec = (CIResCapacitySpecRemote) ciResCapSpecSet.getMbo(i);
	    		LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "ciResCapSpec=" + ciResCapSpec.getUniqueIDValue());
	    		// The reservation and line numbers of each spec are only logged.
	    		String resNumOfCapSepc = ciResCapSpec.getString("reservationnum");
	    		String ciResNumOfCapSpec = ciResCapSpec.getString("ciresnum");
	    		LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "reservation number of capacity spec=" + resNumOfCapSepc);
	    		LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "cires number of capacity spec=" + ciResNumOfCapSpec);
	    		String assetAttrId = ciResCapSpec.getString("assetattrid");
	    		String section = ciResCapSpec.getString("section");
	    		String measureUnitId = ciResCapSpec.getString("measureunitid");
	    		LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "assetAttrId=" + assetAttrId);
	    		LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "section=" + section);
	    		LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "measureUnitId=" + measureUnitId);
	    		// The attribute ID at each index later names the matching sum row.
	    		capacityAttrIdList.add(assetAttrId);
	    		capacitySectionList.add(section);
	    		capacityMeasureUnitIdList.add(measureUnitId);
	    	}
	        // find the resource group of the requirement, the first one if resource group is empty
	    	// get resource groups relation
	        MboSetRemote resGrpRARRlnSet = foundRReq.getMboSet(SCMBO.R_PMZHBSSVCTNRR.RESGRPRARRLN.toString());
	    	// Group relations come from the requirement, using the relation name defined for node
	    	// reservation records.
	    	count = resGrpRARRlnSet.count();
    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "number of resource group rar rleations=" + count);
    	    ResGrpRARRlnMboRemote resGrpRARRlnFound = null;
	        // check all resource group relations
	        for (int i = 0; i < count; i++) {
	        	// get the resource group relation
	        	ResGrpRARRlnMboRemote resGrpRARRln = (ResGrpRARRlnMboRemote)resGrpRARRlnSet.getMbo(i);
	    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "resource group rar relation=" + resGrpRARRln.getUniqueIDValue());
	        	String resGrpNum = resGrpRARRln.getString(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBRESGRPNUM.toString());
	    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "resource group number=" + resGrpNum);
	        	// An empty resourceGroupName is replaced by the first relation's group number.
	        	// That relation then matches on the next line, so the first group is chosen.
	        	if (StringUtil.isEmpty(resourceGroupName)) {
	        		resourceGroupName = resGrpNum;
	    	    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "determined resourceGroupName=" + resourceGroupName);
	        	}
	        	// With a given name, the match ignores case and the first matching relation wins.
	        	if (resGrpNum.equalsIgnoreCase(resourceGroupName)) {
	        		resGrpRARRlnFound = resGrpRARRln;
	        		break;
	        	}
	        }
	        if (resGrpRARRlnFound == null) {
		    	// log error to error log
		    	LogHelper.errorNote(LOGGER, CLASS, "getAvailableCapacityData", "Resource group with name=" + resourceGroupName + " not found for topologyNode template " + topologyNodeTemplId + " and requirement type: " + requirementType);
		    	// The message names the node template ID and requirement type. It does not name
		    	// the group.
		    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH8283E", new Object[] {topologyNodeTemplId, requirementType});				
	        }
	    	// find resource group
    	    ResGrpMboRemote resGrp = (ResGrpMboRemote)resGrpRARRlnFound.getMboSet(WASMBO.R_PMZHBRESGRPRARRLN.RESGRP.toString()).getMbo(0);
    	    // The first group reached from the chosen relation supplies the CI collections.
    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "resource group=" + resGrp.getUniqueIDValue());
    	    // get resource group ci collection relation
    	    MboSetRemote resGrpCICRlnSet = resGrp.getMboSet(WASMBO.R_PMZHBRESGRP.POOLRELATION.toString());
    	    // The collection count is only logged. The set is filtered next.
    	    int countCICollections = resGrpCICRlnSet.count();
    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "number of ci collections=" + countCICollections);
    	    // The collection must have the HOSTPLATFORM number. The next condition also requires
    	    // the group number of the chosen relation.
    	    whereClause = WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPCICRLNNUM.toString() + " = '" + ciResNum + "'";
    	    // The group column of the collection relation is filtered by the number of the
    	    // resolved resource group.
    	    whereClause += " and " + WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPNUM.toString() + " = '" + SqlFormat.getSQLString(resGrpRARRlnFound.getString(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBRESGRPNUM.toString())) + "'";
    	    // The debug log shows the final clause with both conditions.
    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "whereClause=" + whereClause);
    	    resGrpCICRlnSet.setWhere(whereClause);
    	    // The first matching collection is used. If none exists, the next line fails and is
    	    // wrapped.
    	    ResGrpCICRlnMboRemote resGrpCICRln = (ResGrpCICRlnMboRemote) resGrpCICRlnSet.getMbo(0);
    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "resource group ci collection relation=" + resGrpCICRln.getUniqueIDValue());
    	    String resGrpCIRlnCINum = resGrpCICRln.getString(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPCICRLNNUM.toString());
    	    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "resource group ci collection relation number=" + resGrpCIRlnCINum);
    	    // The capacity service is looked up from the server by name, unlike
    	    // performAutomatedReservation, which creates its own service object.
    	    CIReservationServiceRemote ciReservationService = (CIReservationServiceRemote)mxServer.lookup("CIRESERVATION");
	        CISetRemote ciSet = (CISetRemote) resGrpCICRln.getMboSet("CI");
	        // The number of CIs in the collection decides whether any rows beyond the initial ones
	        // are added.
	        int countCis = ciSet.count();
	    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "number of availabe ci's=" + countCis);
		    // A new capacity view set for the user holds both sum and detail rows.
		    result = (CIRCapacityViewSet) service.getMboSet("CIRCAPACITYVIEW", userInfo);
	    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "initial result count=" + result.count());
	        // With no CIs, the view set is returned as opened and the template data is never read.
	        if (countCis > 0) {
			    // The requirement type doubles as the type argument, so the stack path of
			    // getVSTData is taken only when the type equals its literal.
			    MboRemote vstData = getVSTData(vstName, stackId, requirementType, service);
				double cpuf = vstData.getDouble("cpufactor");
				double vcpuf = 1;
				// A factor strictly between 0 and 1 becomes its inverse. For example, 0.25 gives a
				// vCPU factor of 4. A factor of 0 or at least 1 leaves the multiplier at 1.
				if(cpuf > 0 && cpuf < 1)
					vcpuf = vcpuf / cpuf;
		    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "cpu factor=" + cpuf);
		    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "vcpu factor=" + vcpuf);
	        	// initialize the sums with 0
	    		for (int i = 0; i < capacityAttrIdList.size(); i++) {
	    			// The sum rows are appended first. Later code reads them by index j, which
	    			// assumes the set was empty when opened, as the initial count log shows.
	    			MboRemote capViewMbo = result.addAtEnd();
		    		// Sum rows are labelled with the HOSTPLATFORM text in place of a real CI
		    		// number.
		    		String ciNumVal = HOSTPLATFROM_RESERVATION_TYPE;
			    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting cinum in capyview sum mbo = " + ciNumVal);
	    			capViewMbo.setValue("cinum", ciNumVal);
		    		String assAttrIdVal = capacityAttrIdList.get(i);
			    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting assetattrid in capview sum mbo = " + assAttrIdVal);
	    			capViewMbo.setValue("assetattrid", assAttrIdVal); 
		    		// Sum rows use section "0" whatever sections the specs had.
		    		String secVal = "0";
			    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting section in capview sum mbo = " + secVal);
	    			capViewMbo.setValue("section", secVal); 
		    		double numVal = 0;
			    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting numvalue in capview sum mbo = " + numVal);
	    			capViewMbo.setValue("numvalue", numVal); 
	    		}
	        	// Each CI gets its own remaining-capacity query for the same window and attribute
	        	// lists.
	        	for (int i = 0; i < countCis; i++) {
	        		CIRemote ci = (CIRemote) ciSet.getMbo(i);
        	    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "ci=" + ci.getUniqueIDValue());
	        		String ciNum = ci.getString("cinum");
        	    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "ci number=" + ciNum);
		            CIRCapacityViewSetRemote capViewSet = ciReservationService.getRemainingCapacity(ciNum, userInfo, startTime, endTime, 
		            		capacityAttrIdList, capacitySectionList, capacityMeasureUnitIdList);
		    		// Detail rows are read by index j from the returned set, which assumes it
		    		// lists the attributes in the order of the lists passed in.
		    		for (int j = 0; j < capacityAttrIdList.size(); j++) {
		            	MboRemote srcMbo = capViewSet.getMbo(j);
			    		// Detail rows follow the sum rows. With 2 attributes and 3 CIs, the set
			    		// ends with 2 sum rows plus 6 detail rows.
			    		MboRemote capViewMbo = result.addAtEnd();
			    		// Index j addresses the sum row created for the same attribute.
			    		MboRemote sumCapViewMbo = result.getMbo(j);
			    		String ciNumVal = srcMbo.getString("cinum");
				    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting cinum in capyview mbo = " + ciNumVal);
		    			capViewMbo.setValue("cinum", ciNumVal);
		    			String assAttrIdVal = srcMbo.getString("assetattrid");
				    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting assetattrid in capview mbo = " + assAttrIdVal);
		    			capViewMbo.setValue("assetattrid", assAttrIdVal); 
		    			String measUnitIdVal = srcMbo.getString("measureunitid");
		    			// A measure unit is copied only when present.
		    			if (measUnitIdVal != null && measUnitIdVal.length() > 0) {
					    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting measureunitid in capview mbo = " + measUnitIdVal);
			    			capViewMbo.setValue("measureunitid", measUnitIdVal);
			    			String sumMeasUnitIdVal = sumCapViewMbo.getString("measureunitid");
			    			// The first non-empty unit seen for an attribute becomes the sum row's
			    			// unit, and later CIs do not overwrite it.
			    			if (StringUtil.isEmpty(sumMeasUnitIdVal)) {
						    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting measureunitid in capview sum mbo = " + measUnitIdVal);
			    				sumCapViewMbo.setValue("measureunitid", measUnitIdVal);
			    			}
		    			}
			    		String sectVal = srcMbo.getString("section");
				    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting section in capview mbo = " + sectVal);
		    			capViewMbo.setValue("section", sectVal);
				    	double numVal = srcMbo.getDouble("numvalue");
					    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting numvalue in capview mbo = " + numVal);
						// Modify number of cpus using vcpu factor
			    		if (WASCLASSIFICATION.A_PMZHB_SYS_COMPUTERSYSTEM.COMPUTERSYSTEM_NUMCPUS.toString().compareTo(assAttrIdVal) == 0) {
			    			// For example, 2 remaining CPUs with a vCPU factor of 4 are reported
			    			// as 8.
			    			numVal *= vcpuf;
						    LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "changed numvalue in capview mbo = " + numVal);
			    		}
		    			capViewMbo.setValue("numvalue", numVal);
		    			// Only positive values add to the sum. Zero or negative remaining capacity
		    			// appears in the CI's row but does not lower the total.
		    			if (numVal > 0) {
		    				// The total accumulates across CIs. For example, values 8 and 4 give a
		    				// sum row of 12.
		    				double sumNumVal = sumCapViewMbo.getDouble("numvalue") + numVal;
					    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "setting numvalue in capview sum mbo = " + sumNumVal);
		    				sumCapViewMbo.setValue("numvalue", sumNumVal);
		    			}
		    		}
			    	LogHelper.debugNote(LOGGER, CLASS, "getAvailableCapacityData", "new result count=" + result.count());
	        	}
	        }
		} catch (Exception e) {
	    	LogHelper.logException(LOGGER, CLASS, "Failed to get virtual server template datat in " + CLASS.getName() + "." + METHOD + ".", e);
	        // Every failure, including those from getVSTData, reaches the caller as CTJZH8500E
	        // naming this method.
	        throw new PmZhbApplicationException("ctjzh", "CTJZH8500E", new Object[] {"getAvailableCapacityData"}, e);
		}
	    // The returned set contains only unsaved rows added here plus whatever the view set loaded
	    // on opening.
	    LogHelper.debugExit(LOGGER, CLASS, "getAvailableCapacityData", "get result set with count=" + result.count());
	    return result;
    }
	
  /**
   * Reads one numeric attribute of the CPU requirement of a template, and requires exactly one
   * result.
   */
  private double loadCpuValsFromVST(String type, TpmInvocation invocation, String vstId)
    throws MXException, MXApplicationException {
	final String METHOD = "loadCpuValsFromVST";
	LogHelper.debugEntry(LOGGER, CLASS, "loadCpuValsFromVST", "");		
    // The template ID is bound as a query parameter, not concatenated into the query.
    Map<String, String> params = new HashMap<String, String>(1);
    params.put("serverId", vstId);
	LogHelper.debugNote(LOGGER, CLASS, "loadCpuValsFromVST", "Loading from VST Id " + vstId);    	
    // The attribute name is appended to the query text. Callers pass "size" or "howMany".
    String vstCpuSizeQuery = "/ResourceType[@id=\"3\"]/ResourceRequirement[@serverTemplateId=$serverId]/@" + type;
    String[] vstCpuSizeResult = invocation.invokeDcmSelect(vstCpuSizeQuery, params);
	LogHelper.debugNote(LOGGER, CLASS, "loadCpuValsFromVST", "CPU Shares in VST for Attribute" + type + "  is : " + Arrays.deepToString(vstCpuSizeResult));    	
    // Zero or several results are rejected before parsing.
    invocation.assertOneResult(vstCpuSizeResult, vstId, vstCpuSizeQuery);
    // A non-numeric value raises NumberFormatException, which getVSTData wraps through its outer
    // catch.
    double result =  Double.parseDouble(vstCpuSizeResult[0]);
	LogHelper.debugExit(LOGGER, CLASS, "loadCpuValsFromVST", "");    	
    return result;
  }
  
  /**
   * Unlike loadCpuValsFromVST, this lookup allows zero results and returns null for them, so a
   * missing property is not an error.
   */
  private String loadResourceProperty(String property, TpmInvocation invocation, String vstId) {
	final String METHOD = "loadProperty";
	LogHelper.debugEntry(LOGGER, CLASS, "loadProperty", "");		
    Map<String, String> params = new HashMap<String, String>(1);
    params.put("serverId", vstId);
    // Both the template ID and the property key are bound as parameters.
    params.put("key",property);
	LogHelper.debugNote(LOGGER, CLASS, "loadProperty", "Loading cpu property " + property + " from VST Id " + vstId);     	
    // The query reads the value attribute of the named property under the same requirement that
    // loadCpuValsFromVST reads.
    String cpuPropertyQuery = "/ResourceType[@id=\"3\"]/ResourceRequirement[@serverTemplateId=$serverId]/property[@key=$key]/@value";
    String[] resourceProperty = invocation.invokeDcmSelect(cpuPropertyQuery, params);
	LogHelper.debugNote(LOGGER, CLASS, "loadProperty", "Value for Property" + property + "  is : " + Arrays.deepToString(resourceProperty));
	LogHelper.debugExit(LOGGER, CLASS, "loadProperty", "");    	
    // An empty result gives null. With several results, the first one is returned.
    return resourceProperty.length == 0 ? null : resourceProperty[0];
  }

  /**
   * Finds a template ID for a software stack. It tries the module's own template parameter first,
   * then the default template of modules listed in the stack.
   */
  private String getVSTSpecial(TpmInvocation invocation, String stackDCMId)
    throws MXException {
    Map<String, String> params = new HashMap<String, String>(1);
    params.put("SoftwareModuleID", stackDCMId);

    // The first query treats the ID as a single software module.
    String moduleTemplate = "/SoftwareModule[@id=$SoftwareModuleID]/SoftwareResourceTemplate/TemplateParam[@name=\"virtual_server.templateid\"]/@value";
    // The fallback treats the ID as a stack and reads only templates marked as the default
    // definition.
    String stackTemplate = "/StackSoftwareModule[@id=$SoftwareModuleID]/StackEntrySoftwareModule/SoftwareModule/SoftwareResourceTemplate[@defaultDefinition=\"Y\"]/TemplateParam[@name=\"virtual_server.templateid\"]/@value";

    String[] result = invocation.invokeDcmSelect(moduleTemplate, params);

    // The fallback query runs only when the module query found nothing.
    if (result.length == 0) {
      result = invocation.invokeDcmSelect(stackTemplate, params);
    }

    // Exactly one result is required from whichever query supplied it. The stack query text is
    // what gets reported in both cases.
    invocation.assertOneResult(result, stackDCMId, stackTemplate);

    return result[0];
  }

	  /**
	   * Calculates the reservation end time based on scheduled end time and management plan
	   * 
	   * @param serviceInstance
	   * @param endMgmtPlanId
	   * @param startTime
	   * @param schedEndTime
	   * @return the scheduled end time plus the estimated duration of the management plan
	   * @throws Exception 
	   */
	  private Date getReservationEndTime(ServiceInstanceMboRemote serviceInstance, String endMgmtPlanId, Date startTime, Date schedEndTime) throws Exception {
		    // The result starts as the scheduled end and is replaced only when a plan duration is
		    // added.
		    final String METHOD = "getReservationEndTime";
		    LogHelper.debugEntry(LOGGER, CLASS, "getReservationEndTime", "");			    	
		    Date result = schedEndTime;
		    // look for the PMZHBSMPLN - get all management plans
		    ManagementPlanMboSetRemote mpSet = (ManagementPlanMboSetRemote) serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.toString());
		    // The plans searched are the instance's copies, made when the draft instance was
		    // created.
		    int count = mpSet.count();
		    LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "number of management plans=" + count);
		    // find the management plan
	    	ManagementPlanMboRemote foundMP = null;
	    	// The search is linear over the instance's plans, and it stops at the first plan
	    	// number equal to endMgmtPlanId ignoring case.
	    	for (int i = 0; i < count; i++) {
	    		ManagementPlanMboRemote mp = (ManagementPlanMboRemote) mpSet.getMbo(i);
	    		long mpId = mp.getUniqueIDValue();
	    		LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan id=" + mpId);
	    		String mpnum = mp.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
	    		LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan mpnum=" + mpnum);
	    		// endMgmtPlanId is the receiver, so a null plan number raises NullPointerException
	    		// instead of CTJZH0007E.
	    		if (endMgmtPlanId.equalsIgnoreCase(mpnum)) {
	    			foundMP = mp;
	    			break;
	    		}
	    	}
	    	if (foundMP == null) {
		    	// log error to error log
		    	LogHelper.errorNote(LOGGER, CLASS, "getReservationEndTime", "Management plan with mpnum=" + endMgmtPlanId + " not found for service instance with id=" + serviceInstance.getUniqueIDValue());
		    	// An unknown plan number fails, even if the duration would not have been used.
		    	throw new PmZhbApplicationException(TSAM_API_MSG_GRP, "CTJZH0007E", new Object[] {endMgmtPlanId});				
	    	} else {
	    		// get estimated duration (hours, minutes)
	    		String mpestdurAsString = foundMP.getString(SCMBO.A_PMZHBSMPLN.ESTDUR.toString());
	    		LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan estimated dureation=" + mpestdurAsString);
	    		// The duration is skipped when the plan has none, or when schedEndTime is the
	    		// MAX_DB2_DATE object itself. An equal date held in a different object still gets
	    		// the duration added.
	    		if (! StringUtil.isEmpty(mpestdurAsString) && schedEndTime != MAX_DB2_DATE) {
		    		double mpestdur = foundMP.getDouble(SCMBO.A_PMZHBSMPLN.ESTDUR.toString());
		    		int mpestdurHou = (int) mpestdur;
		    		// The fractional hours become minutes, truncated. For example, 1.75 gives 1
		    		// hour and 45 minutes, and 0.01 gives 0 minutes.
		    		int mpestdurMin = (int) ((mpestdur - mpestdurHou) * 60);
    		    	LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan estimated duration=" + mpestdur);
    		    	LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan estimated duration in hours=" + mpestdurHou);		    		    	
    		    	LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan estimated duration in minutes=" + mpestdurMin);		    		    	
	    		    // add estimated duration (hh, mm) to scheduled end time
	    		    long schedEndTimeInMill = schedEndTime.getTime();
	    		    // This product is computed in long arithmetic.
	    		    long mpestdurHouInMill = mpestdurHou * 60L * 60 * 1000;
	    		    // Minutes stay below 60 here, so this int product stays far below the int
	    		    // limit.
	    		    long mpestdurMinInMill = mpestdurMin * 60 * 1000;
	    		    LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "scheduled end time in milli seconds=" + schedEndTimeInMill);
	    	    	LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan estimated duration in hours as milli seconds=" + mpestdurHouInMill);		    		    	
	    	    	LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "management plan estimated duration in minutes as milli seconds=" + mpestdurMinInMill);		    		    	
		    	    // For example, a scheduled end of 10:00 plus 2.5 hours gives 12:30.
		    	    long endTimeInMill = schedEndTimeInMill + mpestdurHouInMill + mpestdurMinInMill;
		    	    Date endTime = new Date(endTimeInMill);
		    	    // A sum past the bound is replaced by the MAX_DB2_DATE object.
		    	    if(endTime.after(MAX_DB2_DATE)){
		    	    	endTime = MAX_DB2_DATE; 
		    	    }
		    	    LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "end time in milli seconds=" + endTimeInMill);
		    	    LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "start time for reservation=" + startTime);
		    	    LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "schedule end time for reservation=" + schedEndTime);
		    	    LogHelper.debugNote(LOGGER, CLASS, "getReservationEndTime", "end time for reservation=" + endTime);
		    	    // set end time for reservation
		    	    result = endTime;
	    		}
	    	}
	    	LogHelper.debugExit(LOGGER, CLASS, "getReservationEndTime", "get reservation end time=" + result);			    	
		    // The result is never null when the plan is found, because it is either the scheduled
		    // end or the computed end.
		    return result;
	  	}	      

	  /**
	   * Determines if CI reservations are performed (server property pmzhb.do.reservation is Y).
	   *
	   * @return true if CI reservations are performed, false otherwise
	   * @throws RemoteException 
	   */
	  public boolean doReserve() throws RemoteException {
		  // Only the exact, case-sensitive value "Y" enables CI reservation changes, and an unset
		  // property disables them. The property is read anew on every call.
		  return "Y".equals(MXServer.getMXServer().getProperty("pmzhb.do.reservation"));
	  }
}
