/*
 * Installs each software item listed in a ticket's variable parameters onto one BlueCloud server,
 * then registers the request and approves it. applyCustomAction first calls initialize, which
 * stores the server, session, user and work order in fields and reads TICKETID, ServerID and
 * ProjectId from the input container; if any check fails, it stops with a work order log entry. It
 * then loads the ticket's PMRDPVSRPARM rows, groups them by source name, and for each group builds
 * a name-to-value map and calls installSoftware. The server id is used as the correlation id when
 * registering with PMZHBCREQSVC, and approveRequestForServer is called after that. Because the ids
 * live in instance fields, initialize must run before the other steps.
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

public class ActionCustomClassServerSoftwareInstall extends
		ActionCustomClassBlueCloudBase implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final Class CLASS = ActionCustomClassServerSoftwareInstall.class;

	// Input data to invoke BlueCloudAPI
	public static final String SERVEROP = "ServerOp";
	/**
	 * initialize reads the ticket, server and project ids from the input container under these
	 * keys.
	 */
	public static final String SERVERID = "ServerID";
	public static final String PROJECTID = "ProjectId";
	public static final String TICKETID = "TICKETID";
	public static final String STATE = "State";

	// input parameters in container
	String ticketId = "";
	/**
	 * Filled by initialize, and projectId falls back to serverId when the container has no value
	 * for it.
	 */
	String projectId = "";
	String serverId = "";

	// User Parameters
	private String cloudGroupName;
	/**
	 * Set by initialize from the mbo, session and server, and initialize fails when it or its user
	 * name is null.
	 */
	private UserInfo cUserinfo;
	/**
	 * Stays null until initialize receives a landscape work order, which is why the failure path
	 * in applyCustomAction checks it before logging to it.
	 */
	private LandscapeWorkorderMboRemote cLwo = null;
	private MXServer cMxserver;
	private MXSession cMxsession;

	// Data from Maximo Mbos
	MboSetRemote cParamMbos = null;

	

	/**
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote,
	 *      java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		// A false result ends the action without throwing, so the workflow carries on and the
		// reason appears only in the logs.
		if (!this.initialize(mbo)) {
			if (this.cLwo != null)
				this.cLwo.addLogEntry("ctjzh",
						"CTJZH8470E", new String[] { " Initialization Failed" },
						"INSTALL SOFTWARE");
			LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
					"Initialization Failed");
			LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
			return;
		}

		final InputContainer inputContainer = cLwo.getInputContainer();

		try {
			// Loads the ticket's PMRDPVSRPARM rows and groups them by source name, so each key is
			// one software item and its list holds that item's attribute rows.
			MboSetRemote vParmSet = RDPUtils.getPMRDPVSRPARM(this.cLwo,
					ticketId);
			HashMap<String, ArrayList<MboRemote>> swParams = RDPUtils
					.getVarParamMboMapBySrcName(vParmSet);
			cMxserver.getMaximoDD().getTranslator();
			BlueCloudAPI bcAPI = (new BlueCloudAPIFactory()).getBlueCloudAPI();
			Iterator<String> swKeyIter = swParams.keySet().iterator();
			String software = null;
			String location = "";
			HashMap<String, String> paramMap = null;
			String mapStr = "";
			// Each installSoftware call returns a location, but only the value from the last item
			// in the HashMap's unspecified iteration order is kept for bc.location; with no rows,
			// location stays "".
			while (swKeyIter.hasNext()) {
				software = swKeyIter.next();
				paramMap = getSoftwareParameters(swParams.get(software));
				mapStr = RDPUtils.mapToString(paramMap);
				LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "SWname="
						+ software + "::KeyValueInfo::" + mapStr + "\n");
				// installs individual software onto target server
				location = bcAPI.installSoftware(serverId, software, paramMap);
			}
			inputContainer.setValue("bc.location", location);

			// register the request, then approve it for the server
			requestCorrelationService(serverId, bcAPI, cLwo, params);
			// Reached only when every install and the registration ran without an exception.
			bcAPI.approveRequestForServer(serverId);
			LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
					" request approved for serverId = " + serverId
							+ " location=" + location);		
		} catch (MXApplicationException e) {
			handleBlueCloudExecption(cLwo, e);
			LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
					"BlueCloud invocation problem");
		}
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}

	
	/**
	 * Maps SRCATTRNAME to SRCATTRVAL for one software item, and a repeated name keeps the last
	 * row's value: rows (port, 80) then (port, 8080) give port=8080.
	 */
	private HashMap<String, String> getSoftwareParameters(
			ArrayList<MboRemote> swParams) throws RemoteException, MXException {
		HashMap<String, String> map = new HashMap<String, String>();
		MboRemote mbo;
		for (int i = 0; i < swParams.size(); i++) {
			mbo = swParams.get(i);
			String paramName = mbo.getString("SRCATTRNAME");
			String paramValue = mbo.getString("SRCATTRVAL");
			map.put(paramName, paramValue);
		}
		return map;
	}

	/**
	 * Reads the input parameters and checks that the user and the
	 * PMRDPVSRPARM records are available.
	 * 
	 * @return true when initialization succeeded
	 * @throws RemoteException
	 * @throws MXException
	 */
	private boolean initialize(MboRemote pMbo) throws RemoteException,
			MXException {
		final String METHOD_NAME = "initialize";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		this.cMxserver = MXServer.getMXServer();
		this.cMxsession = MXSession.getSession();
		// The user lookup runs before the mbo type check, so it happens even when the mbo is not a
		// landscape work order.
		this.cUserinfo = RDPUtils.getUserInfo(pMbo, this.cMxsession,this.cMxserver);

		if (pMbo != null && pMbo instanceof LandscapeWorkorderMboRemote) {
			this.cLwo = (LandscapeWorkorderMboRemote) pMbo;
			final InputContainer inputContainer = this.cLwo.getInputContainer();
			if (this.cUserinfo == null || this.cUserinfo.getUserName() == null) {
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
						"Username not available");
				this.cLwo.addLogEntry("ctjzh",
						"CTJZH8473E", new String[] { " Invalid User " },
						"INSTALL SOFTWARE");
				return false;
			}

			// Get ticket id
			String paramValue = "TICKETID";
			// Checks run in the order ticket, server, project, and the first missing required
			// value logs CTJZH8452E and returns false, leaving the later fields as they were.
			this.ticketId = inputContainer.getValue(TICKETID);
			if (StringUtil.isEmpty(this.ticketId)){
				this.cLwo.addLogEntry(
						"ctjzh",
						"CTJZH8452E", new String[] { "PMRDPCLCPR_VPARMREFID" }, "INSTALL SOFTWARE");
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
						"No values for Parameter " + paramValue);
				return false;
		    }
			
			paramValue = "SERVERID";
			this.serverId = inputContainer.getValue(SERVERID);
			if(StringUtil.isEmpty(this.serverId)){
				this.cLwo.addLogEntry(
						"ctjzh",
						"CTJZH8452E", new String[] { "PMRDPCLCPR_VPARMREFID" }, "INSTALL SOFTWARE");
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
						"No values for Parameter " + paramValue);
				return false;
		    }
			LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME,"ServerId="+serverId+"\n");
			paramValue = "PROJECTID";
			// A missing ProjectId is not fatal: serverId is used instead and is also written back
			// to the container under "ProjectId", so later readers see the same value.
			this.projectId = inputContainer.getValue(PROJECTID);
			if(StringUtil.isEmpty(this.projectId)){
				LogHelper.warnNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
						"No values for Parameter " + paramValue+ ", setting value to SERVERID");
				inputContainer.setValue("ProjectId", this.serverId);
				this.projectId = this.serverId;
			}
				
			// DEBUG
			StringBuilder debugMsg = new StringBuilder();
			debugMsg.append("Username= " + this.cUserinfo.getUserName() + " \n");
			debugMsg.append("ticketId= " + this.ticketId + " \n");
			LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME,debugMsg.toString());

			// No filter is applied, so this only confirms that the user can see at least one
			// PMRDPVSRPARM row; the set is closed at once, and applyCustomAction reloads the
			// ticket's rows through RDPUtils.
			this.cParamMbos = cMxserver.getMboSet("PMRDPVSRPARM",this.cUserinfo);
			if (this.cParamMbos != null) {
				int paramCount = this.cParamMbos.count();
				this.cParamMbos.close();
				if (paramCount > 0)
					return true;
			}

			// Reached when the set is null or empty.
			this.cLwo.addLogEntry(
					"ctjzh",
					"CTJZH8474E", new String[] { " MBOS not found for PMRDPVSRPARM" }, "INSTALL SOFTWARE");
			return false;
		}
		// cLwo is still null on this path unless an earlier call set it, so the work order entry
		// is only written when it is available.
		LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME,
				"Invalid MBO");
		if (this.cLwo != null)
			this.cLwo.addLogEntry("ctjzh",
					"CTJZH8473E", new String[] { " Invalid MBO " },
					"INSTALL SOFTWARE");
		return false;
	}
	
	/** Registers the request with the request correlation service.
	 * 
	 * @param correlationId
	 * @param bcAPI
	 * @param lwo
	 * @param params
	 * @throws RemoteException
	 * @throws MXException
	 */
	 private void requestCorrelationService(String correlationId, BlueCloudAPI bcAPI, LandscapeWorkorderMboRemote lwo, Object[] params) throws RemoteException, MXException 
	    {
	       final String METHOD_NAME = "requestCorrelationService";
	       // Creates a "BC" request keyed by work order number, site and workflow instance id, and
	       // params[1] must be the WFInstance running the action.
	       RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) this.cMxserver.lookup("PMZHBCREQSVC");	
	       String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
	       String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
	       WFInstance wf = (WFInstance) params[1];	
	       long workflowInstId = wf.getLong("WFID");	
	       Long requestId = requestService.createRequest(workorder, siteId, workflowInstId, "BC",correlationId);
	       StringBuilder debugMsg = new StringBuilder();
	       debugMsg.append("Workorder=" + workorder+"\n");
	       debugMsg.append("CorrleationId=Serverid=" + correlationId+"\n");
	       debugMsg.append("siteId=" + siteId+"\n");
	       debugMsg.append("requestId=" + requestId+"\n");
	       LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME,debugMsg.toString());  
	    }
	
}
