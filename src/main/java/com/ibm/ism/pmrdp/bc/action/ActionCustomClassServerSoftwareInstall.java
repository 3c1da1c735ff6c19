/*
 * Installs one or more software modules on a cloud server as a workflow custom action run against
 * a landscape work order. applyCustomAction first calls initialize, which caches the server,
 * session and user in fields, reads the ticket, server and project ids from the work order's input
 * container, and requires that the parameter MBO set has rows. It then groups the ticket's
 * variable parameters by source name, turns each group into a name-value map with
 * getSoftwareParameters, and asks the API to install each module. Last, it stores the returned
 * location, records a correlation request through requestCorrelationService and approves the
 * server request.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmrdp.common.RDPUtils;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.workflow.WFInstance;

public class ActionCustomClassServerSoftwareInstall extends ActionCustomClassBlueCloudBase implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
    		"5724-W78\n" +
    		"(C) Copyright IBM Corp. 2010\n" +
    		"All Rights Reserved\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Passed as the source class to every LogHelper call in this action.
	 */
	static final Class CLASS = ActionCustomClassServerSoftwareInstall.class;
	
	public ActionCustomClassServerSoftwareInstall() {	
		
	}

	/**
	 * Keys used to read the input container; of these, only TICKETID, SERVERID and PROJECTID are
	 * read by the shown code.
	 */
	public final static String SERVEROP = "ServerOp";
	public final static String SERVERID = "ServerID";
	public final static String PROJECTID = "ProjectId";
	public final static String TICKETID = "TICKETID";
	public final static String STATE = "State";
	/**
	 * Per-call ids filled in by initialize and read afterwards by applyCustomAction, so initialize
	 * must run first.
	 */
	String ticketId = "";
	String projectId = "";
	String serverId = "";

	private String cloudGroupName;
	
	private UserInfo cUserinfo;
	private LandscapeWorkorderMboRemote cLwo=null;
	private MXServer cMxserver;
	private MXSession cMxsession;
	MboSetRemote cParamMbos = null;


	/**
	 * params[1] must be the workflow instance, because requestCorrelationService casts it to
	 * WFInstance. A failed initialize logs and returns without throwing, and any
	 * MXApplicationException from the install steps is handled here rather than passed to the
	 * caller.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		
		if( !initialize( mbo) ) {
			if( cLwo != null ) {
				cLwo.addLogEntry("ctjzh", "CTJZH8470E", new String[] {" Initialization Failed"}, "INSTALL SOFTWARE");	
			}
			LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "Initialization Failed");
			return;
		}
		
		InputContainer inputContainer = cLwo.getInputContainer();
		try {			
			
			// Loads the parameter rows for this ticket and groups them by source name, so each key
			// of swParams is one software module and its value is that module's parameter rows.
			MboSetRemote vParmSet = RDPUtils.getPMRDPVSRPARM(cLwo,ticketId);
			// HashMap swParams gets Map of ArrayList of MboRemote object against softwareName						
			HashMap<String, ArrayList<MboRemote>> swParams = RDPUtils.getVarParamMboMapBySrcName(vParmSet);
			if( swParams.size() == 0 ) {
				
				cLwo.addLogEntry("ctjzh", "CTJZI1559E", new String[] {" No software module selected for install"}, "INSTALL SOFTWARE");
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "Installation Failed");
				// This exception is caught by the catch below, so an empty selection ends through
				// handleBlueCloudExecption like any other install failure.
				throw new MXApplicationException("ctjzh","CTJZH8470E");
			}
			cMxserver.getMaximoDD().getTranslator();
			BlueCloudAPI bcAPI= new BlueCloudAPIFactory().getBlueCloudAPI(); 
				
			Iterator<String> swKeyIter = swParams.keySet().iterator();
			String location= "";
			// Each module is a separate installSoftware call on the same server. Because location
			// is overwritten on every pass, with two modules bc.location holds the value returned
			// by whichever one the HashMap yields last.
			while( swKeyIter.hasNext() ) {
				String software= swKeyIter.next();
				HashMap<String,String> paramMap = getSoftwareParameters( swParams.get(software) );
				String mapStr = RDPUtils.mapToString(paramMap);
				LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"SWname="+software+"::KeyValueInfo::" + mapStr+"\n");	
				location=bcAPI.installSoftware(serverId,software,paramMap);
			}
			inputContainer.setValue("bc.location", location);
			// The server id is the correlation id, and the request is recorded before the server
			// request is approved.
			requestCorrelationService(serverId,bcAPI, cLwo,params);
			bcAPI.approveRequestForServer(serverId);
			LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, " request approved for serverId = "+ 
			serverId+" location="+location);
		} catch (MXApplicationException e) {
			handleBlueCloudExecption(cLwo, e);
			LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BlueCloud invocation problem");
		}
		
		
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}


	// returns Map of Parameter Name -value  for selected VRM sw module
	private HashMap<String, String> getSoftwareParameters(ArrayList<MboRemote> swParams) throws RemoteException, MXException {
		HashMap<String, String> map = new HashMap<String, String>();
		for( int i=0; i <swParams.size(); i++) {
			MboRemote mbo = swParams.get(i);
			String paramName= mbo.getString("SRCATTRNAME");  
			String paramValue = mbo.getString("SRCATTRVAL");			
			map.put(paramName,paramValue);	
		}
		return map;
	}


	/*
	 *  Reads the ticket, server and project ids from the input container and loads the parameter MBO set
	 */
	private boolean initialize(MboRemote pMbo) throws RemoteException, MXException {
		String METHOD_NAME = "initialize";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		// Cached in fields because applyCustomAction and requestCorrelationService use them after
		// this method returns.
		cMxserver = MXServer.getMXServer();
		cMxsession = MXSession.getSession();
		cUserinfo = RDPUtils.getUserInfo(pMbo,cMxsession,cMxserver); 

				
		/* Check all param are fine */
		if( pMbo !=null && pMbo instanceof LandscapeWorkorderMboRemote ) {
			cLwo = (LandscapeWorkorderMboRemote )pMbo;
			InputContainer inputContainer = cLwo.getInputContainer();	
			if( cUserinfo != null && cUserinfo.getUserName() !=null) {	
				ticketId = inputContainer.getValue(TICKETID);
				if(StringUtil.isEmpty(ticketId)){
					cLwo.addLogEntry("ctjzh", "CTJZH8452E", new String[] {"PMRDPCLCPR_VPARMREFID"}, "INSTALL SOFTWARE");
					LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"No values for Parameter "+TICKETID);
					return false;
				}				
				serverId = inputContainer.getValue(SERVERID);				
				if(StringUtil.isEmpty(serverId)){
					cLwo.addLogEntry("ctjzh", "CTJZH8452E", new String[] {"PMRDPCLCPR_VPARMREFID"}, "INSTALL SOFTWARE");
					LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"No values for Parameter SERVERID");
					return false;
				}
					
				LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"ServerId="+serverId+"\n");			

				
				// A missing project id falls back to the server id. It is also written back to the
				// input container so that later steps reading PROJECTID get the same value.
				projectId = inputContainer.getValue(PROJECTID);
				if(StringUtil.isEmpty(projectId) ){					
					LogHelper.warnNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"No values for Parameter PROJECTID, setting value to SERVERID");
					inputContainer.setValue(PROJECTID, serverId);
					projectId = serverId;
				}

				String msg= "Username= "+cUserinfo.getUserName()+" \n" +
				"ticketId= "+ticketId +" \n";
		
				LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, msg );	
				/* Get MBO set for parameters */	
				cParamMbos = cMxserver.getMboSet("PMRDPVSRPARM", cUserinfo);			
				// The row count is read before the set is closed. The set is only used to confirm
				// that at least one PMRDPVSRPARM row exists; zero rows fail initialization.
				int paramCount = cParamMbos != null ? cParamMbos.count() : 0;
				if( cParamMbos != null ) {
					cParamMbos.close();
				}
				if( paramCount > 0 ) {	
					return true;
				}
				else {
					// MBO not found error
					cLwo.addLogEntry("ctjzh", "CTJZH8474E", new String[] {" MBOS not found for PMRDPVSRPARM"}, "INSTALL SOFTWARE");
					return false;
				}
			}
			else {
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"Username not available");
				 cLwo.addLogEntry("ctjzh", "CTJZH8473E", new String[] {" Invalid User "}, "INSTALL SOFTWARE");
				return false;
			}

		}
		else {
			//MBO invalid
			if( cLwo != null ) {
				cLwo.addLogEntry("ctjzh", "CTJZH8473E", new String[] {" Invalid MBO "}, "INSTALL SOFTWARE");
			}
			return false;
		}
	}


	/**
	 * Looks up the correlation service by name and reads the work order number and site id. It
	 * takes WFID from the workflow instance in params[1], then creates a request of type BC keyed
	 * by correlationId. The returned request id is only logged.
	 */
	private void requestCorrelationService(String correlationId,BlueCloudAPI bcAPI, LandscapeWorkorderMboRemote lwo,Object[] params)
			throws RemoteException, MXException {
		String METHOD_NAME = "requestCorrelationService";

		RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) cMxserver
				.lookup("PMZHBCREQSVC");
		String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
		WFInstance wf = (WFInstance) params[1];
		long workflowInstId = wf.getLong("WFID");
		Long requestId = requestService
			.createRequest(workorder, siteId, workflowInstId,
				"BC", correlationId);
		String msg = "Workorder=" + workorder + "\n" + "CorrleationId=Serverid="
				+ correlationId + "\n" + "siteId=" + siteId + "\n"
				+ "requestId=" + requestId + "\n";
		LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, msg);
	}

}
