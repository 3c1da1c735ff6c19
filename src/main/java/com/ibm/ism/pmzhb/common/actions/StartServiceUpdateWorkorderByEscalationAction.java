/*
 * Runs from an escalation on a service request and starts the service update deployment job plan
 * for it. It first stops, with a worklog message, if a landscape workorder already exists for the
 * request or if the request has no classification. Otherwise it collects the deployment ids from
 * the request's specification rows, hands the deployment id to WorkorderHelper to start the job
 * plan, and then moves a QUEUED request to INPROG. Any throwable is logged and written to the
 * worklog, and the request is closed; if closing fails, its status is set to FAILED.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.SUCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSet;
import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Custom action run by an escalation that starts the service update deployment job plan
 * for a service request.
 */
public class StartServiceUpdateWorkorderByEscalationAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Passed to every LogHelper call and used in the exception messages built in the catch block.
	 */
	private static final Class CLASS = StartServiceUpdateWorkorderByEscalationAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Job plan number handed to WorkorderHelper.startServiceUpdateDeploymentJobPlan for every
	 * request this action processes.
	 */
	private static final String JOBPLAN_NUM = "PMZHBUDPSV";

    /*
     * retrieves SR data, then retrieves the classification values from the SR specification,
     * and starts the service update deployment job plan for it.
     */
	public void applyCustomAction(MboRemote mbo, Object[] args)
			throws MXException, RemoteException {

		String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // The cast assumes the escalation runs on service requests; any other Mbo type throws
        // ClassCastException before the try block is entered.
        SRRemote serviceRequest = (SRRemote)mbo;

        // Read before the try block so the catch block can put the ticket id into its worklog
        // messages.
        String srId = serviceRequest.getString("TICKETID");
        // All of these start as null, so a value that no specification row supplies is logged and
        // passed on as null.
        String srClass = null;
        String srDescription = null;
        String srStatus = null;
        String srStatusDate = null;
        String srOwner = null;
        String srReportedById = null;
        String srAffectedPersonId = null;
        String srClassStructureId = null;
        String srClassificationId = null;
        String srServiceUpdatePackageDeployId = null;
        String srServiceDefinitionNum = null;
        String srServiceDefinitionRev = null;
        String srServiceInstanceId = null;

        ClassStructureSet csSet = null;
        ClassStructure cs = null;

        try {

	        // Gets service request data.
	        srClass = serviceRequest.getString("CLASS");
	        srStatus = serviceRequest.getString("STATUS");
	        srStatusDate = serviceRequest.getString("STATUSDATE");
	        srOwner = serviceRequest.getString("OWNER");
	        srReportedById = serviceRequest.getString("REPORTEDBYID");
	        srAffectedPersonId = serviceRequest.getString("AFFECTEDPERSONID");
	        srClassStructureId = serviceRequest.getString("CLASSSTRUCTUREID");

	        // check if landscape workorder with same srid already exists
			MboSetRemote lswos = serviceRequest.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), "1=1");
			// The translator turns the internal TKCLASS value SR into its external value, which is
			// what the landscape workorder stores in SRTICKETCLASS.
			String srTicketClass = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TKCLASS", "SR", serviceRequest);
			// Matching on both ticket id and ticket class means a workorder created for another
			// ticket class with the same id is not counted as a duplicate.
			SqlFormat sqlFormat = new SqlFormat(WASMBO.A_PMZHBWLSWO.SRTICKETID.toString() + "=:1 and " + WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString() + "=:2");
			sqlFormat.setObject(1, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.SRTICKETID.toString(), srId);
			sqlFormat.setObject(2, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString(), srTicketClass);
			String where = sqlFormat.format();
	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);
			// The where clause replaces the placeholder 1=1 from the getMboSet call; reset makes
			// the set refetch under the new filter, so count reflects it.
			lswos.setWhere(where);
			lswos.reset();

			int lswoscount = lswos.count();
	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "lswoscount=" + lswoscount);

			// Only the first matching workorder is reported. The return leaves the request's
			// status unchanged and starts no job plan.
			if (lswoscount > 0) {
				MboRemote lswo = lswos.getMbo(0);
				String lswonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Landscape Workorder=" +  lswonum + " already exists for service request=" + srId);
		    	WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH2140E", new Object[] {srId, lswonum}, serviceRequest);

		    	return;
			}

	    	// Without a class structure id the classification cannot be looked up, so the request
	    	// gets worklog message CTJZH8278E naming the missing attribute and the method returns.
	    	if (StringUtil.isEmpty(srClassStructureId)) {
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSSTRUCTUREID must not be empty");
		    	WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] {srId, "CLASSSTRUCTUREID"}, serviceRequest);
		    	return;
	    	}

			// The set is opened through the CLASSSTRUCTURE relationship with where 1=1. That
			// clause is then replaced by an exact match on the request's id, and the first row is
			// taken.
			csSet = (ClassStructureSet)mbo.getMboSet("CLASSSTRUCTURE", "CLASSSTRUCTURE", "1=1");
			SqlFormat csSqlFormat = new SqlFormat("classstructureid = :1");
			csSqlFormat.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", srClassStructureId);
			csSet.setWhere(csSqlFormat.format());
			cs = (ClassStructure)csSet.getMbo(0);
			srClassificationId = cs.getString("CLASSIFICATIONID");

	    	// The same CTJZH8278E message is used as for a missing class structure id; only the
	    	// attribute name argument differs.
	    	if (StringUtil.isEmpty(srClassificationId)) {
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSIFICATIONID must not be empty");
		    	WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] {srId, "CLASSIFICATIONID"}, serviceRequest);
		    	return;
	    	}

			MboSetRemote serviceRequestSpecSet = serviceRequest.getMboSet("SRSPECCLASS");
			String alnValue = null;
			String assetAttrId = null;
			// Overwritten by each row; the -1 start value is never used.
			Long numValue = -1L;
			int numOfSpecAttrs = serviceRequestSpecSet.count();

	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceRequestSpecSet.getSize()=" + serviceRequestSpecSet.getSize());
	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "numOfSpecAttrs=" + numOfSpecAttrs);

			// Each specification row is compared with four attribute ids. A later row with the
			// same id overwrites an earlier one. Numeric ids are kept only when positive; for
			// example NUMVALUE 42 on the deploy id row gives "42", while 0 leaves the field null.
			for (int i = 0; i < numOfSpecAttrs; ++i) {
				MboRemote serviceRequestSpec = serviceRequestSpecSet.getMbo(i);
	    		assetAttrId = serviceRequestSpec.getString("ASSETATTRID");
	    		alnValue = serviceRequestSpec.getString("ALNVALUE");
		    	numValue = serviceRequestSpec.getLong("NUMVALUE");

		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "ASSETATTRID=" + assetAttrId);
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "ALNVALUE=" + alnValue);
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "NUMVALUE=" + numValue);

		        // compareTo returning 0 means the two strings are equal, so the row's ASSETATTRID
		        // must match the constant exactly, case included.
		        if (SUCLASSIFICATION.A_PMZHBUSUPDC.PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID.toString().compareTo(assetAttrId) == 0) {
		        	if (numValue != null) {
		        		Long srServiceUpdatePackageDeployIdLong = numValue.longValue();
		        		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service request service update package deployment id=" + srServiceUpdatePackageDeployIdLong);
		        		if (srServiceUpdatePackageDeployIdLong > 0) {
		        			srServiceUpdatePackageDeployId = srServiceUpdatePackageDeployIdLong.toString();
		        		}
		        	}
		        } else if (SUCLASSIFICATION.A_PMZHBUSUPDCSD.PMZHBUSUPDC_SERVICEDEFINITIONNUM.toString().compareTo(assetAttrId) == 0) {
		        	// The service definition number comes from the text value and is taken as is,
		        	// with no positive or emptiness check.
		        	srServiceDefinitionNum = alnValue;
		        	LogHelper.debugNote(LOGGER, CLASS, METHOD, "service request service update package deployment service definition num=" + srServiceDefinitionNum);
		        } else if (SUCLASSIFICATION.A_PMZHBUSUPDCSD.PMZHBUSUPDC_SERVICEDEFINITIONREVISION.toString().compareTo(assetAttrId) == 0) {
		        	if (numValue != null) {
		        		Long srServiceDefinitionRevLong = numValue.longValue();
		        		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service request service update package deployment service definition revision=" + srServiceDefinitionRevLong);
		        		if (srServiceDefinitionRevLong > 0) {
		        			srServiceDefinitionRev = srServiceDefinitionRevLong.toString();
		        		}
		        	}
		        } else if (SUCLASSIFICATION.A_PMZHBUSUPDCSI.PMZHBUSUPDC_SERVICEINSTANCEID.toString().compareTo(assetAttrId) == 0) {
		        	if (numValue != null) {
		        		Long srServiceInstanceIdLong = numValue.longValue();
		        		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service request service update package deployment service instance id=" + srServiceInstanceIdLong);
		        		if (srServiceInstanceIdLong > 0) {
		        			srServiceInstanceId = srServiceInstanceIdLong.toString();
		        		}
		        	}
		        }
			}

	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Id=" + srId);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Class=" + srClass);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Description=" + srDescription);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Status=" + srStatus);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Status Date=" + srStatusDate);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Service Owner=" + srOwner);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Service Reporter(ReportedBy)=" + srReportedById);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Service Requestor(AffectedPerson)=" + srAffectedPersonId);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Class Structure Id=" + srClassStructureId);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Classification Id=" + srClassificationId);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Service Update Package Deployment Id=" + srServiceUpdatePackageDeployId);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Service Definition Num=" + srServiceDefinitionNum);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Service Definition Revision=" + srServiceDefinitionRev);
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Service Request (Ticket) Service Deployment Instance Id=" + srServiceInstanceId);

	        // Of the values gathered above, only the deployment id is passed directly; the helper
	        // also receives the job plan number, the request and its whole specification set.
	        new WorkorderHelper().startServiceUpdateDeploymentJobPlan(srServiceUpdatePackageDeployId, JOBPLAN_NUM, serviceRequest, serviceRequestSpecSet);

	    	/**
	    	 * Make sure the queued service request changed to inprog state (by setting status to inprog).
	    	 */
			String serviceRequestStatus = serviceRequest.getString("STATUS");
	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "status of service request=" + serviceRequestStatus);

			// The QUEUED and FAILED value ids are turned into the status values used for this
			// request, so the comparisons below work on the same values that STATUS holds.
			String serviceRequestQueuedStatus = WorkorderHelper.getValueFromValueID("SRSTATUS", "SRSTATUS|QUEUED", serviceRequest);
			String serviceRequestFailedStatus = WorkorderHelper.getValueFromValueID("SRSTATUS", "SRSTATUS|FAILED", serviceRequest);

			// A QUEUED request is moved to INPROG with the current server date and an empty memo.
			// A FAILED request only gets warning CTJZH8323W, without being closed. Any other
			// status is left as it is.
			if (serviceRequestStatus.compareTo(serviceRequestQueuedStatus) == 0) {
				String serviceRequestInprogressStatus = WorkorderHelper.getValueFromValueID("SRSTATUS", "SRSTATUS|INPROG", serviceRequest);
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + serviceRequest.getString("TICKETID") + " to SRSTATUS=" + serviceRequestInprogressStatus);

				// NOACCESSCHECK is passed through to changeStatus as given.
				serviceRequest.changeStatus(serviceRequestInprogressStatus, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
			} else if (serviceRequestStatus.compareTo(serviceRequestFailedStatus) == 0){
		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to add message to service request worklog ...");
	    		WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH8323W", new Object[] {srId}, serviceRequest);
			}

	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "new status of service request=" + serviceRequest.getString("STATUS"));
        } catch (Throwable t) {
            // Each recovery step has its own try block, so a failure while logging or writing the
            // worklog does not stop the close attempt below.
            try {
	    		t.printStackTrace(System.err);
	    		LogHelper.logException(LOGGER, CLASS, "Failed to start workorder in " + CLASS.getName() + "." + METHOD + ".", t);
	    		// The message arguments are the action class, the method name and the throwable's
	    		// text.
	    		WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] {CLASS, METHOD, t.toString()}, serviceRequest);
	    		WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH8323W", new Object[] {srId}, serviceRequest);
            } catch (Throwable t1) {
            }
    		// Closing the request is the normal way out after an error; the nested block below
    		// runs only if closing itself throws.
    		try {
        		WorkorderHelper.closeRequest(serviceRequest);
            } catch (Throwable t2) {
            	try {
    	    		t2.printStackTrace(System.err);
    	    		LogHelper.logException(LOGGER, CLASS, "Failed to close service request in " + CLASS.getName() + "." + METHOD + ".", t2);
    		    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request=" + serviceRequest.getString("TICKETID") + " to SRSTATUS=FAILED");
                } catch (Throwable t3) {
                }
                try {
					// As a last resort, STATUS is written directly with the value for the FAILED
					// id and flags 11L; a failure here is only printed to standard error.
					serviceRequest.setValue("STATUS", WorkorderHelper.getValueFromValueID("SRSTATUS", "SRSTATUS|FAILED", serviceRequest), 11L);
                } catch (Throwable t4) {
		    		t4.printStackTrace(System.err);
                }
    		}
        }

        // Reads STATUS again, so the log shows the result of whichever path ran: INPROG,
        // unchanged, closed or FAILED.
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "New status of service request=" + srId + " is SRSTATUS=" + serviceRequest.getString("STATUS"));
	}

}
