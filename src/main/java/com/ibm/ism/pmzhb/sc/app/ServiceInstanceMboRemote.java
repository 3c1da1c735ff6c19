/*
 * Remote interface of the service instance, a stateful Maximo record whose status moves through
 * the values listed here. Callers use it to copy management plans and automation options from a
 * service definition, and to adapt the plans to a topology instantiation record. It also takes log
 * entries and is told when a management plan starts, completes or is canceled. The cleanup helper
 * uses only STATUS_CANCELED, passing it to changeMaxStatus from StatefulMboRemote.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface ServiceInstanceMboRemote extends StatefulMboRemote
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Software Inc.\n5724-W78\n(C) Copyright Example Software Inc. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Software Inc.";

	/**
	 * Status strings accepted by changeMaxStatus. STATUS_CANCELED has the same value as the
	 * reservation record's STATUS_CANCELED, so one constant can set both.
	 */
	public static final String STATUS_NOTSET = "NOTSET";
	public static final String STATUS_DRAFT = "DRAFT";
	public static final String STATUS_DESIGN = "DESIGN";
	public static final String STATUS_APPROVED = "APPROVED";
	public static final String STATUS_SCHEDULED = "SCHEDULED";
	public static final String STATUS_TRANSITION = "TRANSITION";
	public static final String STATUS_OPERATION = "OPERATION";
	public static final String STATUS_MAINTENANCE = "MAINTENANCE";
	public static final String STATUS_DECOMMISSIONING = "DECOMMISSIONING";
	public static final String STATUS_DECOMMISSIONED = "DECOMMISSIONED";
	public static final String STATUS_DECOMMISSION_FAILED = "DECOMMISSION_FAILED";
	public static final String STATUS_CANCELED = "CANCELED";

	public static final String TOPOLOGYNODES_RELATIONSHIP_PREFIX = "PMZHB_TOPOLOGYNODES@";

	public void copyManagementPlansFromServiceDefinition(ServiceDefinitionMboRemote serviceDefinition) throws MXException, RemoteException;

	public void adaptManagementPlansToTopologyInstance(TopologyInstantiationRecordMboRemote topologyInstance) throws MXException, RemoteException;

	public void copyAutomationOptionsFromServiceDefinition(ServiceDefinitionMboRemote serviceDefinition) throws MXException, RemoteException;

	public void addLogEntry(String logClass, String logKey, Object[] arguments, String message, String level, String source)
		throws MXException, RemoteException;

	public void managementPlanStarted() throws RemoteException, MXException;

	public void managementPlanCompleted() throws RemoteException, MXException;

	public void managementPlanCanceled() throws RemoteException, MXException;

	/**
	 * Takes a plan name and answers whether that plan may start now; the rule is left to the
	 * implementing class.
	 */
	public boolean mayStartManagementPlan(String planName) throws RemoteException, MXException;

}
