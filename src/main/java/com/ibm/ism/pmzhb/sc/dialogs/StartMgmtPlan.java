/*
 * Starts a management plan for the service instance shown in the application by asking the
 * PMZHBWLSWOSV service, looked up on the Maximo server, to create a landscape workorder. The plan
 * is either the parent bean's current record itself, or the first record of its MANAGEMENTPLAN
 * relation when the parent holds a good practices instance. If there is no job plan number, the
 * user gets an error box and nothing is created. Otherwise an info box reports the new workorder
 * ID and the job plan number.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.pd.mbo.GoodPracticesInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class StartMgmtPlan extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = StartMgmtPlan.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	
	@SuppressWarnings("unchecked")
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// These defaults remain when a good practices instance has no management plan. The empty
		// job plan number then ends execute at the check below, so the -1 plan ID is never passed
		// to the service.
		String jobPlanNr = "";
		long mgmtPlanId = -1L;
		MboRemote current = getParent().getMbo();
		
		// the management plan is reached through the good practices instance
		if(current instanceof GoodPracticesInstanceMboRemote){
			MboRemote mgmtPlan = 
				current.getMboSet(PDMBO.R_PMZHBPBPI.MANAGEMENTPLAN.toString()).getMbo(0);
			if(mgmtPlan != null){
				jobPlanNr = mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.JPNUM.toString());
				mgmtPlanId = mgmtPlan.getUniqueIDValue();
			
				LogHelper.debugNote(LOGGER, CLASS, METHOD, 
						"MgmtPlanId:" + mgmtPlan.getString(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString()));
			}
			
		}
		else{
			// the current record is the management plan itself
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"MgmtPlanId:" + current.getString(SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString()));
			jobPlanNr = current.getString(SCMBO.A_PMZHBSMPLN.JPNUM.toString());
			mgmtPlanId = current.getUniqueIDValue();
		}
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "JobPlanNr:" + jobPlanNr);
		
		// job plan may be null
		if(jobPlanNr == null || jobPlanNr.length() == 0)
		{
			this.clientSession.showMessageBox ("ctjzh", "CTJZH0001E", null);
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return 1;			
		}		
		
		MboRemote serviceInstance = app.getDataBean().getMbo();
		// The instance ID is read as an int from its ID attribute, while the plan ID comes from
		// getUniqueIDValue as a long; both go to createLandscapeWorkorder.
		int serviceInstanceId = 
			serviceInstance.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				"Service Deployment Instance Id:" + serviceInstanceId);

		MXServerRemote mxserver = MXServer.getMXServer();
		
		LandscapeWorkorderServiceRemote landscapeService = 
			(LandscapeWorkorderServiceRemote) mxserver.
				lookup("PMZHBWLSWOSV");

		// create a workorder with the identified job plans 
		long woId = 
			landscapeService.createLandscapeWorkorder(mgmtPlanId, serviceInstanceId, -1L);
		LogHelper.infoNote(LOGGER, CLASS, METHOD, 
				"WorkOrderId:" + woId + " started");
		String[] msgParms = new String[2];
		// Parameters fill the message text in order: the new workorder ID first, then the job plan
		// number.
		msgParms[0] = Long.valueOf(woId).toString();
		msgParms[1] = jobPlanNr;
		this.clientSession.showMessageBox ("ctjzh", "CTJZH0002I_WO_STARTED", msgParms);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;	
	}

}
