/*
 * Builds child records under existing mbos: job tasks on a job plan, service definitions, service
 * instances and management plans. Each add method adds a row to a set reached from a given mbo,
 * fills its fields and returns the new mbo; none of them calls save. addJobTask may link a nested
 * job plan found in the same set as the parent. It then links each task to the task ten sequence
 * numbers before it. addServiceInstance also records a log entry through the owning service
 * definition.
 */
package com.ibm.ism.pmzhb.sc.app.util;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ServiceHelper {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = ServiceHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Same as the three-argument form with no nested job plan.
     */
    public static MboRemote addJobTask(MboRemote jobPlan, String description)
	    throws RemoteException, MXException {

	return addJobTask(jobPlan, description, null);
    }

    public static MboRemote addJobTask(MboRemote jobPlan, String description,
	    String nestedJPNum) throws RemoteException, MXException {

	final String METHOD = "addJobTask";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	String jpNum = jobPlan.getString("JPNUM");

	// JPTASK is never set in this method; the value read after add comes from whatever add and the
	// earlier setValue calls put on the new row.
	MboSetRemote jobTaskSet = jobPlan.getMboSet("JOBTASK");

	// add one jobtask to the jobplan
	// - description
	// - tasksequence
	MboRemote jobTaskMbo = jobTaskSet.add();
	jobTaskMbo.setValue("JOBTASKID", jobTaskMbo.getUniqueIDValue());
	jobTaskMbo.setValue("DESCRIPTION", description);
	jobTaskMbo.setValue("JPNUM", jpNum);

	// The nested lookup runs before the sequence is read, and it throws PmZhbApplicationException
	// when no plan in the parent's set has that number.
	if (!StringUtil.isEmpty(nestedJPNum))
	    setNestedJobPlan(jobPlan, jobTaskMbo, nestedJPNum);

	// set the taskSequence to the same value as JPTask
	int seqNumber = jobTaskMbo.getInt("JPTASK");

	jobTaskMbo.setValue("TASKSEQUENCE", seqNumber);

	// Tasks numbered 10 or lower get no predecessor relation. Task 30 gets a relation whose
	// predecessor is task 20 of the same plan.
	if (seqNumber > 10) {
	    int predecessor = seqNumber - 10;
	    MboSetRemote jpTaskRelationSet = jobPlan.getMboSet("JPTASKRELATION");
	    MboRemote jpTaskRelation = jpTaskRelationSet.add();
	    jpTaskRelation.setValue("JOBPLANID", jobPlan.getInt("JOBPLANID"));
	    jpTaskRelation.setValue("JPNUM", jpNum);
	    jpTaskRelation.setValue("JPTASK", seqNumber);
	    jpTaskRelation.setValue("JPTASKRELATIONID", jpTaskRelation
		    .getUniqueIDValue());
	    jpTaskRelation.setValue("PREDJPNUM", jpNum);
	    jpTaskRelation.setValue("PREDJPTASK", predecessor);
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return jobTaskMbo;
    }

    private static void setNestedJobPlan(MboRemote jobPlan,
	    MboRemote jobTaskMbo, String nestedJPNum) throws RemoteException,
	    MXException, PmZhbApplicationException {

	final String METHOD = "setNestedJobPlan";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	// Searches the set that already holds the parent job plan, not a new query. JPNUM is compared
	// ignoring case, and the first match wins.
	MboSetRemote jobPlanSet = jobPlan.getThisMboSet();
	boolean found = false;
	int count = jobPlanSet.count();
	for (int i = 0; i < count; i++) {
	    MboRemote actJobPlan = jobPlanSet.getMbo(i);
	    String actJPNum = actJobPlan.getString("JPNUM");
	    if (actJPNum.equalsIgnoreCase(nestedJPNum)) {
		// found correct jobplan
		int actJobPlanID = actJobPlan.getInt("JOBPLANID");
		jobTaskMbo.setValue("NESTEDJOBPLANID", actJobPlanID);
		jobTaskMbo.setValue("NESTEDJPNUM", nestedJPNum);
		found = true;
		break;
	    }

	}
	// Uses message group ctjzh, with the requested plan number as the only message parameter.
	if (found == false)
	    throw new PmZhbApplicationException("ctjzh",
		    "CTJZH0004E_JOBPLAN_NOT_FOUND", new String[] { nestedJPNum });

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

    }

    public static ServiceDefinitionMboRemote addServiceDefinition(
	    MboSetRemote serviceDefinitionSet, String name, String num,
	    String description, String topologyName, int revision)
	    throws RemoteException, MXException {

	final String METHOD = "addServiceDefinition";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	// initializeServiceDefinition runs right after add. The setValue calls that follow overwrite
	// any value it gave these same attributes.
	ServiceDefinitionMboRemote serviceDefinitionMbo = (ServiceDefinitionMboRemote) serviceDefinitionSet
		.add();
	serviceDefinitionMbo.initializeServiceDefinition();
	serviceDefinitionMbo.setValue(SCMBO.A_PMZHBSSVCD.DESCRIPTION
		.toString(), description);
	serviceDefinitionMbo.setValue(
		SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString(), revision);
	serviceDefinitionMbo.setValue(SCMBO.A_PMZHBSSVCD.NAME.toString(), name);
	serviceDefinitionMbo.setValue(SCMBO.A_PMZHBSSVCD.SDNUM.toString(), num);
	// set the DESIGN status, dated five days back
	Calendar cal = Calendar.getInstance();
	cal.add(Calendar.DAY_OF_MONTH, -5);
	serviceDefinitionMbo.changeMaxStatus("DESIGN", cal.getTime(), null);

	// A null name leaves the topology rows untouched. Otherwise every row in the SERVICETOPOLOGY
	// data set gets the same name.
	if (topologyName != null) {
	    // set the topology name
	    Vector topologyVector = serviceDefinitionMbo
		    .getMboDataSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY
			    .toString());
	    Iterator iter = topologyVector.iterator();
	    while (iter.hasNext()) {
		MboRemote element = (MboRemote) iter.next();
		element.setValue(WASMBO.A_PMZHBWTOPO.NAME.toString(),
			topologyName);
	    }
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return serviceDefinitionMbo;
    }

    public static ServiceInstanceMboRemote addServiceInstance(
	    MboRemote serviceDefinitionMbo, String name, String description)
	    throws RemoteException, MXException {

	final String METHOD = "addServiceInstance";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	MboSetRemote serviceInstanceSet = serviceDefinitionMbo
		.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICEINSTANCES.toString());
	ServiceInstanceMboRemote serviceInstanceMbo = (ServiceInstanceMboRemote) serviceInstanceSet
		.add();

	serviceInstanceMbo.setValue(SCMBO.A_PMZHBSSVCI.DESCRIPTION.toString(),
		description);
	serviceInstanceMbo.setValue(SCMBO.A_PMZHBSSVCI.NAME.toString(), name);
	// The instantiation date is the time of this call.
	serviceInstanceMbo.setValue(
		SCMBO.A_PMZHBSSVCI.INSTANTIATIONDATE.toString(), new Date());
	// REQUESTOR is always this fixed literal, whatever the arguments.
	serviceInstanceMbo.setValue(SCMBO.A_PMZHBSSVCI.REQUESTOR.toString(),
		"Daniel D\u00fcsentrieb");

	// change to DESIGN state
	serviceInstanceMbo.changeMaxStatus("DESIGN", null, null);

	// add log entry

	ServiceDefinitionMboRemote serviceDefinition = (ServiceDefinitionMboRemote) serviceDefinitionMbo;
	// The instance name is the message's only parameter. The log type is Service, with no work
	// order or site.
	serviceDefinition.addLogEntry("ctjzh",
		"CTJZH0003I_SERVICE_INSTANCE_CREATED",
		new String[] { name }, "Service", null, null);

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	return serviceInstanceMbo;
    }

    public static ManagementPlanMboRemote addManagementPlan(MboRemote mboRemote, String name, String description, String mpnum) throws RemoteException, MXException {

	final String METHOD = "addManagementPlan";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	MboSetRemote mgmtPlanSet = mboRemote
		.getMboSet(SCMBO.R_PMZHBSSVCD.MANAGEMENTPLANS
			.toString());
	ManagementPlanMboRemote mgmtPlanMbo = (ManagementPlanMboRemote) mgmtPlanSet
		.add();
	// The primary key is taken from the new row's own unique id value, as for job tasks.
	mgmtPlanMbo.setValue(
		SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString(), mgmtPlanMbo.getUniqueIDValue());
	mgmtPlanMbo.setValue(SCMBO.A_PMZHBSMPLN.DESCRIPTION.toString(),
		description);
	mgmtPlanMbo.setValue(SCMBO.A_PMZHBSMPLN.NAME.toString(), name);
	mgmtPlanMbo.setValue(SCMBO.A_PMZHBSMPLN.MPNUM.toString(), mpnum);

	// Every plan created here gets the fixed process name PMZHBSIMOD.
	mgmtPlanMbo.setValue(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString(),
		"PMZHBSIMOD");

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	return mgmtPlanMbo;
    }

}
