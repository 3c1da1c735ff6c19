/*
 * Runs as a workflow action that asks BlueCloudAPI to delete a server's last backup. It then
 * registers a correlation request so a later "BC" response can be matched to the work order.
 * Finally it clears the stored image attributes in the output container. Server and project ids
 * come from the work order's input container, and params[1] must be the workflow instance. An
 * MXException from any step is passed to handleBlueCloudExecption and logged, not rethrown. Mbos
 * that are not landscape work orders are skipped.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

public class PMRDPDeleteServerImage extends ActionCustomClassBlueCloudBase
		implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	final static Class CLASS = PMRDPDeleteServerImage.class;

	/**
	 * Keys read from the work order's input container.
	 */
	public final static String SERVERID = "ServerId";
	public final static String PROJECTID = "ProjectId";
	public final static String TICKETID = "TicketId";

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME,"");
		
		LandscapeWorkorderMboRemote lwo = null; 
		MXServer mxserver = MXServer.getMXServer();
		
		if(mbo != null && mbo instanceof LandscapeWorkorderMboRemote){
			lwo = (LandscapeWorkorderMboRemote)mbo;
			// LRW Landscape Request Work Order 
			InputContainer inputContainer = lwo.getInputContainer();
			OutputContainer outputContainer = lwo.getOutputContainer();
			
			try {
								
			String serverId = inputContainer.getValue(SERVERID);
			String projectId = inputContainer.getValue(PROJECTID);
			inputContainer.getValue(TICKETID);

			// This string is passed unchanged to performServerOperation as the operation to run.
			String operation = "delete last backup";

			LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"BC operation " + operation);
			
			BlueCloudAPI bcAPI =  new BlueCloudAPIFactory().getBlueCloudAPI();

			bcAPI.performServerOperation(lwo, serverId, operation );
			
			// The correlation service is looked up by the name "PMZHBCREQSVC" on the MXServer.
			RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote)mxserver.lookup( "PMZHBCREQSVC" );

			String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
			// params[1] must be the WFInstance; a ClassCastException here is not caught by the
			// MXException handler below.
			WFInstance wf = (WFInstance)params[1];
			
			long workflowInstId = wf.getLong("WFID");
			
			// The request ties the work order number, site and WFID to the "BC" source, with the
			// project id as correlation id.
			Long requestId = requestService.createRequest(workorder, siteId, workflowInstId, "BC", projectId);
			
			LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"RequestId= " + requestId + " CorrelationID= " + projectId);
			
			// clear the image attributes of the deleted backup
			outputContainer.setValue(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVSIMG_CREATOR.toString(), null);
			// The create date is reset to "0", while the creator, name and description are set to
			// null.
			outputContainer.setValue(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVSIMG_CREATEDATE.toString(), "0");
			outputContainer.setValue(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVSIMG_NAME.toString(), null);
			outputContainer.setValue(RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVSIMG_DESCRIPTION.toString(), null);
			
			}
		
			catch (MXException e) {
				
				// Because an exception skips the rest of the try block, the image attributes are
				// cleared only when the delete and the request registration both succeed.
				handleBlueCloudExecption(lwo,e);
				
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"BlueCloud invocation problem");
			}
		}
		
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME,"");

	}

}
