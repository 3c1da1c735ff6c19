/*
 * Asks BlueCloud to restore a server for a landscape work order, then registers a correlation
 * request so the result can be matched back to the running workflow. The server and project ids
 * are read from the work order's input container. The location BlueCloud returns is written back
 * into that container before the request is created, with the project id as the correlation id.
 * MXExceptions from either step go to the base-class handler and are not rethrown.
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

public class PMRDPRestoreReplace extends ActionCustomClassBlueCloudBase implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final Class CLASS =PMRDPRestoreReplace.class;
	
	/**
	 * Keys under which the ids are read from the work order's input container.
	 */
	public final static String SERVERID="ServerId";
	public final static String PROJECTID="ProjectId";
	public final static String TICKETID="TicketId";
	
	/**
	 * <p><b>Action Description: 
	 * </b> Action to restore a server through BlueCloud and register a correlation request for the result.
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
				
	   
	    // Any other business object, including null, is left untouched, and the action only logs
	    // entry and exit.
	    if (mbo != null && mbo instanceof LandscapeWorkorderMbo) {
	    	lwo=(LandscapeWorkorderMboRemote)mbo;
	    	InputContainer inputContainer=lwo.getInputContainer();
	    	
	    	try {
			
				inputContainer.setValue("RC" , "0"); //default return code is success
				
				String serverId=inputContainer.getValue(SERVERID);
				String projectId=inputContainer.getValue(PROJECTID);
				String ticketId=inputContainer.getValue(TICKETID);
				
				String operation="restore";
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BC operation "+operation+" on server "+serverId);
				BlueCloudAPI bcAPI =new BlueCloudAPIFactory().getBlueCloudAPI();
				String  location=bcAPI.performServerOperation(lwo,serverId,operation);
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "result: "+location);	        
		        // The location is stored before the correlation request is created, so it stays in
		        // the container even when the service lookup or createRequest throws.
		        inputContainer.setValue("bc.location" , location);
		        
		        RequestCorrelationServiceRemote requestService=(RequestCorrelationServiceRemote)mxserver.lookup("PMZHBCREQSVC");
		        String workorder=lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
				String siteId=lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
		        // params[1] must be the workflow instance. A shorter array or another type raises
		        // a runtime exception, which the MXException catch below does not handle.
		        WFInstance wf=(WFInstance)params[1];
		        
		        long workflowInstId=wf.getLong("WFID");
		        // The request ties the work order number, site and workflow id to the source tag
		        // BC, with the project id as the correlation key.
		        Long requestId=requestService.createRequest(workorder, siteId,workflowInstId,"BC",projectId);
		        LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "RequestId= "+requestId+" CorrelationID= "+projectId);
								
			} catch (MXException e) {
					// The exception is handed to the base-class handler together with the work
					// order and is not rethrown, so the caller sees a normal return.
					handleBlueCloudExecption(lwo,e);
					LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BlueCloud invocation problem"); 
			}			
		}
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}

}
