/*
 * Asks BlueCloud to back up a server for a landscape work order, then registers a correlation
 * request so the result can be matched to the running workflow. The server and project ids are
 * read from the work order's input container. The location BlueCloud returns is stored there under
 * bc.location, and the request is then created with the project id as the correlation id. The flow
 * mirrors the restore action and differs only in the operation name and the log level.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMbo;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

public class PMRDPSaveServer extends ActionCustomClassBlueCloudBase implements ActionCustomClass, MboConstants { 
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final Class CLASS =PMRDPSaveServer.class;
	
	public final static String SERVERID="ServerId";
	public final static String PROJECTID="ProjectId";
	public final static String TICKETID="TicketId";
	/**
	 * Input container key that holds the location returned by BlueCloud for this work order.
	 */
	public final static String BCLOCATION="bc.location";
	
	/**
	 * <p><b>Action Description: 
	 * </b> Action to back up a server through BlueCloud and register a correlation request for the result.
	 * </p>
	 * @param mbo the current bo being evaluated
	 * @param params the action parameters; the second one is the workflow instance
	 * 
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME="applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		
		LandscapeWorkorderMboRemote lwo=null;
		MXServer mxserver=MXServer.getMXServer();
			
	    // Only landscape work orders are handled. For anything else, including null, nothing
	    // happens except the entry and exit logging.
	    if (mbo != null && mbo instanceof LandscapeWorkorderMbo) {
	    	lwo=(LandscapeWorkorderMboRemote)mbo;
	    	InputContainer inputContainer=lwo.getInputContainer();
	    	
	    	try {
			
				inputContainer.setValue("RC" , "0"); //default return code is success
				
				String serverId=inputContainer.getValue(SERVERID);
				String projectId=inputContainer.getValue(PROJECTID);
	    		
				String operation="backup";
				LogHelper.infoNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BC operation "+operation+" on server "+serverId);
				BlueCloudAPI bcAPI =new BlueCloudAPIFactory().getBlueCloudAPI();
				String location=bcAPI.performServerOperation(lwo,serverId,operation);
				LogHelper.infoNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "result: "+location);
								
		        // Stored before the correlation request is created, so a failure in the lookup or
		        // in createRequest leaves the location in place.
		        inputContainer.setValue(BCLOCATION , location);
		        
		        RequestCorrelationServiceRemote requestService=(RequestCorrelationServiceRemote)mxserver.lookup("PMZHBCREQSVC");
		        String workorder=lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
				String siteId=lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
		        // params[1] has to be a WFInstance, and its WFID links the request to this
		        // workflow run. A missing or wrongly typed element raises a runtime exception
		        // outside the MXException catch.
		        WFInstance wf=(WFInstance)params[1];
		        
		        long workflowInstId=wf.getLong("WFID");
		        Long requestId=requestService.createRequest(workorder, siteId,workflowInstId,"BC",projectId);
		        LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "RequestId= "+requestId+" CorrelationID= "+projectId);
				} 
				catch (MXException e) {
					// Errors are passed to the base-class handler and are not rethrown, so the
					// action returns normally to its caller.
					handleBlueCloudExecption(lwo,e);
					LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BlueCloud invocation problem"); 
				}
		}
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}

}
