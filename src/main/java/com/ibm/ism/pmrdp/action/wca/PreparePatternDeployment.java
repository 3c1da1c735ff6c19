/*
 * Runs as a Maximo custom action on a landscape work order. It reads the reference id, composite
 * image id and cloud group name from the work order's input container. Unless backendless mode is
 * on, it then builds a software stack for that image from the deployment parameters of the service
 * request. applyCustomAction drives the flow: initialize fills the instance fields,
 * populateAttributes turns each parameter row into an SRT or VST attribute, and createDummyVST
 * records a server template id. Results go back through the containers as SoftwareStackID,
 * ServerTemplateID and a WorkflowState of success or failed. The fields hold per-call state, so
 * cLwo must be assigned before initialize runs.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.action.wca.helper.TSAMHelper;
import com.ibm.ism.pmrdp.action.wca.helper.TSAMServiceRequestAttribute;
import com.ibm.ism.pmrdp.action.wca.helper.TSAMServiceRequestSRTAttribute;
import com.ibm.ism.pmrdp.action.wca.helper.TSAMServiceRequestVSTAttribute;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.OSConstants;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;
import com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection;
import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * CustomAction for preparing Pattern Deployments processing:
 * <ul>
 * <li> The deployment parameters of the service request are read from Maximo
 * and used to create and populate a software stack via the TSAMHelper.
 * </ul>
 */
public class PreparePatternDeployment implements	ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n"
        + "5724-W78\n"
        + "(C) Copyright IBM Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /*****************************************************<CONSTANTS>***********************************/
    /**
     * Fully qualified class name for debug output.
     */
    private static final Class CLASS = PreparePatternDeployment.class;

    /**
     * Default logger to write debug messages to.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

	/*****************************************************<INSTANCE VARS>***********************************/

    private int cRefId = 0;
    /**
     * Composite image id parsed from PMRDPCLCPR_COMPOSITEIMAGEID and handed to TSAMHelper as the
     * image the stack is built from.
     */
    private int cImageID;
    /**
     * Read from PMRDPCLCPR_CLOUDGROUPNAME; initialize fails when this value is null.
     */
    private String cloudGroupName;

	/**
	 * User resolved by getUserInfo; getMbos also opens MBO sets under this user.
	 */
	private UserInfo userinfo;
	/**
	 * Id returned by TSAMHelper, copied as a string into both the input and output containers.
	 */
	private Integer softwareStackId;
	
	/*refrenced mbos*/
    private LandscapeWorkorderMboRemote cLwo = null;

    /**
     * Both are assigned in initialize before getUserInfo runs, because getUserInfo reads from
     * both.
     */
    private MXServer mxserver;
    private MXSession mxsession;
    
    /**
     * Whole PMRDPVSRPARM set opened in initialize, which fails if the set is empty;
     * getMboMapBySrcName filters it by cRefId.
     */
    MboSetRemote cParamMbos = null;

	private boolean isVST = false;
    
    /**
     * Default ctor.
     */
    public PreparePatternDeployment() {
    }

    /*****************************************************<HELPER FUNCTIONS>************************************/
    /**
     * Initializes the essential class-level attributes to be used throughout
     * all methods.
     */
    private boolean initialize(MboRemote pMbo) throws RemoteException, MXException {

        final String METHOD_NAME = "initialize";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // Server and session must be set before the getUserInfo call below, which dereferences
        // both.
        mxserver = MXServer.getMXServer();
        mxsession = MXSession.getSession();
        userinfo = getUserInfo(pMbo);
        // Each failure path in this method logs an error and returns false; the caller then adds
        // CTJZH8470E and writes WorkflowState as failed.
        if (userinfo == null || userinfo.getUserName() == null) {
            reportError(METHOD_NAME, "Username not available");
            cLwo.addLogEntry("ctjzh", "CTJZH8473E", new String[] {" Invalid User "}, "PREPARE PATTERN");
            return false;
        }

        String refId = cLwo.getInputContainer().getValue("PMRDPCLCPR_VPARMREFID");
        // A null or empty ref id fails initialization. A non-numeric one makes parseInt throw
        // NumberFormatException, which applyCustomAction's inner catch logs as unexpected, leaving
        // the state failed.
        if (!StringUtil.isEmpty(refId)){
        	cRefId = Integer.parseInt(refId);
        } else {
            cLwo.addLogEntry("ctjzh", "CTJZH8452E", new String[] {"PMRDPCLCPR_VPARMREFID"}, "PREPARE PATTERN");
        	reportError(METHOD_NAME, "No values for Parameter PMRDPCLCPR_VPARMREFID");
        	return false;
        }

        String msg  = "Username= "+userinfo.getUserName()+" \n"
        		    + "cRefId= "+cRefId+" \n";
        
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, msg);

        String strImageID = cLwo.getInputContainer().getValue("PMRDPCLCPR_COMPOSITEIMAGEID");
        // Only null is rejected here; an empty string reaches parseInt, throws
        // NumberFormatException and ends in the same failed state.
        if (strImageID!=null){
        	cImageID = Integer.parseInt(strImageID);
        } else {
            cLwo.addLogEntry("ctjzh", "CTJZH8452E", new String[] {"PMRDPCLCPR_COMPOSITEIMAGEID"}, "PREPARE PATTERN");
        	reportError(METHOD_NAME, "No values for Parameter PMRDPCLCPR_COMPOSITEIMAGEID");
        	return false;
        }
        msg  = "Username= "+userinfo.getUserName()+" \n"
        		+ "cImageID= "+cImageID+" \n";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, msg);
        
        cloudGroupName = cLwo.getInputContainer().getValue("PMRDPCLCPR_CLOUDGROUPNAME");
        if (cloudGroupName==null){
            cLwo.addLogEntry("ctjzh", "CTJZH8452E", new String[] {"PMRDPCLCPR_CLOUDGROUPNAME"}, "PREPARE PATTERN");
            reportError(METHOD_NAME, "No values for Parameter PMRDPCLCPR_CLOUDGROUPNAME");
            return false;
        }
        msg  = "Username= "+userinfo.getUserName()+" \n"
        		+ "cloudgroupname= "+cloudGroupName+" \n";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, msg);

        // The count test covers all rows of the set, not only those whose SRID matches cRefId.
        cParamMbos = getMbos(pMbo, "PMRDPVSRPARM");
        if (cParamMbos != null && cParamMbos.count()>0) {
            return true;
        } else {
            cLwo.addLogEntry("ctjzh", "CTJZH8474E", new String[] {" MBOS not found for PMRDPVSRPARM"}, "PREPARE PATTERN");
            return false;
        }
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote,
	 * java.lang.Object[])
	 */
	public void applyCustomAction(MboRemote inputMR, Object[] params) {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		InputContainer inputContainer = null;
		try {
			// Inputs that are null or not landscape work orders are skipped entirely: no log entry
			// is added and no WorkflowState is written.
			if (inputMR != null && inputMR instanceof LandscapeWorkorderMboRemote) {
				cLwo = (LandscapeWorkorderMboRemote) inputMR;
				inputContainer = cLwo.getInputContainer();
				// state starts as failed and becomes success only after every step has passed, so
				// any early return or exception leaves failed for the finally block to write.
				OSConstants.WorkflowState state = OSConstants.WorkflowState.failed;
				try {
					if (!initialize(inputMR)) {
				        cLwo.addLogEntry("ctjzh", "CTJZH8470E", new String[] {" Initialization Failed"}, "PREPARE PATTERN");
				    	reportError(METHOD_NAME, "Initialization Failed");
				    	// Returning here still runs the finally block, so WorkflowState is written
				    	// as failed.
				    	return;
					}
					// In backendless mode the stack creation and dummy template are skipped, yet
					// the state still becomes success.
					boolean fBackendless = isBackendlessExecutionMode();
					if (!fBackendless) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
						"TSAMHelper.createAndPopulateSoftwareStack:userinfo:" + userinfo);
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
						"TSAMHelper.createAndPopulateSoftwareStack:ImageID:" + cImageID);
						// The connection is cast for TSAMHelper. The commit happens only after
						// populateAttributes and the stack creation have both returned.
						MaximoSqlConnection maximoSqlConnection = (MaximoSqlConnection) ConnectionManager.getConnection();
						try {
							// populateAttributes runs before the helper call; the RuntimeException
							// it throws on MX or remote errors is caught and rethrown by the catch
							// below.
							softwareStackId = TSAMHelper
							.createAndPopulateSoftwareStack(maximoSqlConnection,
							cImageID,
							populateAttributes());
							maximoSqlConnection.commit();
						} catch (Exception e) {
							LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,
							"autoComit or TSAMHelper error:" + e.getMessage());
							throw e;
						} finally {
							// The connection is closed even when creation or commit fails. That
							// exception is logged and rethrown, so the workflow state stays failed.
							ConnectionManager.closeConnection(maximoSqlConnection);
						}
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
						"TSAMHelper.createAndPopulateSoftwareStack:softwareStackId:"
						+ softwareStackId);
						// The created softwareStackId is stored here and in the output
						// container.
						inputContainer.setValue("SoftwareStackID", "" + softwareStackId);
						cLwo.getOutputContainer().setValue("SoftwareStackID",
						"" + softwareStackId);
						/*################## avoid pattern service failing on null vst's                 ############*/
						createDummyVST();
					}
					state = OSConstants.WorkflowState.success;
				} catch (Exception e) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, e.toString());
					LWOHelper.addLogEntry(cLwo, "ctjzh",
					"CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS,
					METHOD_NAME, e.toString() }, "LSWO");
				} finally {
					inputContainer.setValue("WorkflowState", state.toString());
				}
			}
		} catch (Exception e) {
			// Reached for failures outside the inner try, such as getInputContainer throwing or an
			// exception from the inner finally; WorkflowState is not written on this path.
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, e.toString());
			LWOHelper.addLogEntry(cLwo, "ctjzh",
			"CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS,
			METHOD_NAME, e.toString() }, "LSWO");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/*****************************************************<TSAM-RESTFUL-SERVICE>********************************/

   /**
     * Populates the attributes data structure for input of the TSAM service
     * from the deployment parameters of the service request.
     */
    private TSAMServiceRequestAttribute[] populateAttributes() {

        final String METHOD_NAME = "populateAttributes";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        SRRemote serviceRequest;
        MboSetRemote vParmSet;
        MboRemote mbo;
        ArrayList<MboRemote> varParams = null;
        TSAMServiceRequestAttribute[] attributes = null;
        
        try {
        	// Parameters come from the service request of the top-level work order, found through
        	// its SRTICKETID, not from cLwo itself.
        	LandscapeWorkorderMboRemote topLSWO = cLwo.getTopLandscapeWorkorder();
        	String serviceRequestId = topLSWO.getString("SRTICKETID");
			// The relationship set is opened with 1=1 and its where clause is then replaced to
			// select the request by ticket id; the first match is used.
			SRSetRemote serviceRequestSet  = (SRSetRemote) topLSWO.getMboSet("SR", "SR", "1=1");
			// quotes are doubled so the ticket id cannot break out of the literal
			serviceRequestSet.setWhere("TICKETID = '" + String.valueOf(serviceRequestId).replace("'", "''") + "'");
			serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);
			vParmSet = serviceRequest.getMboSet("PMRDPVSRPARM");
			// One slot is made per parameter row; rows whose SRCTYPE is neither SRT nor VST leave
			// their slot null.
			attributes  = new TSAMServiceRequestAttribute[vParmSet.count()];
            LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "Number of deployment parameters: " + vParmSet.count());			
		     for(int i =0; i<vParmSet.count(); i++) {
		     	LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "--------------------- Deployment Parameter " + (i+1) + ":");
		       	mbo = vParmSet.getMbo(i);
		       	String srcToken =  mbo.getString("SRCTOKEN");
		       	String srcType =  mbo.getString("SRCTYPE");
		       	String srcName = mbo.getString("SRCATTRNAME");
		       	String srcValue = mbo.getString("SRCATTRENCRYPTEDVAL2");
		       	// A non-empty SRCATTRENCRYPTEDVAL2 marks the parameter encrypted and supplies its
		       	// value; otherwise SRCATTRVAL is used. Encrypted values are logged as ********.
		       	Boolean isEncrypted = !(StringUtil.isEmpty(srcValue)); 
		       	if (!isEncrypted) srcValue = mbo.getString("SRCATTRVAL"); 
		       	if (srcType.equalsIgnoreCase("SRT")){
		       		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " SRT-Attribute:Refobject:" + srcToken);
		       		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " SRT-Attribute:Name:" + srcName);
		       		if ((isEncrypted)){
		       			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " SRT-Attribute:Value:********");		       			
		       		} else {
		       			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " SRT-Attribute:Value:" + srcValue);
		       		}
	            	// Example: SRCTYPE srt, SRCTOKEN 12, SRCATTRNAME hostname, SRCATTRVAL node1
	            	// and no encrypted value give an SRT attribute (12, hostname, node1, false),
	            	// since the type check ignores case.
	            	attributes[i] = new TSAMServiceRequestSRTAttribute(Integer.parseInt(srcToken), 
	            													   srcName, 
						                                               srcValue, 
						                                               isEncrypted);
		       	}else if (srcType.equalsIgnoreCase("VST")){
		       		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " VST-Attribute:Refobject:" + srcToken);
		       		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " VST-Attribute:Name:" + srcName);
		       		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " VST-Attribute:Value:" + (isEncrypted ? "********" : srcValue));
	                // For VST rows both the token and the name must parse as integers; the
	                // attribute name is fixed to howMany and the encrypted flag is not passed on.
	                // A non-numeric token or name throws NumberFormatException, which these
	                // catches do not handle, so it reaches applyCustomAction's handler.
	                attributes[i] = new TSAMServiceRequestVSTAttribute(Integer.parseInt(srcToken), 
	                											       Integer.parseInt(srcName),
	                											       "howMany", 
	                											       srcValue);
		       	}else{
		       		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "unknown SRCTYPE");		       		
		       	}
		     }
        } catch (MXException e){
        	// Checked MX and remote failures are logged on the work order and rethrown unchecked,
        	// so applyCustomAction's handler marks the run failed.
        	LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, e.toString());
			LWOHelper.addLogEntry(cLwo, "ctjzh",
			"CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS,
			METHOD_NAME, e.toString() }, "LSWO");
			throw new RuntimeException(e);
		} catch (RemoteException e){
        	LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, e.toString());
			LWOHelper.addLogEntry(cLwo, "ctjzh",
			"CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS,
			METHOD_NAME, e.toString() }, "LSWO");
			throw new RuntimeException(e);
		}
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return attributes;
    }
    
    
	/**
	 *This method will create a dummy VST and link it to the landscape workorder,
	 *so the later TSAM-WCA-Service does not fail while execution
	 */
    private void createDummyVST() throws Exception{
    final String METHOD_NAME = "createDummyVST";
    int dummyVstId = -1;
    LogHelper.debugEntry(LOGGER, CLASS, "createDummyVST", "");
    /*
     * Default values will be used for all VSI parameters.
     * So just creating a new VST
     */
    TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
    // The insert call takes no extra parameters, so this map stays empty.
    Map<String, String> insertParams = new HashMap(1);
    String whatToInsert = "<virtual-server-template name='TSAM_Pattern_Deployment_Dummy_Vst'/>";
    String[] result = invocation.invokeDcmInsertNew(whatToInsert, insertParams);
    // The first returned string is used as the new template's id. An empty result leaves -1 to be
    // stored as ServerTemplateID, and a non-numeric id throws NumberFormatException.
    if (result.length > 0){
        dummyVstId = Integer.parseInt(result[0]);
    }
    cLwo.getInputContainer().setValue("ServerTemplateID", ""+dummyVstId);       
    LogHelper.debugExit(LOGGER, CLASS, "createDummyVST", "");
    }

	/**
     * Returns the MBO set with the class name.
     */
    private MboSetRemote getMbos(MboRemote pMbo, String mboName)
    throws MXException, RemoteException {
        // The set is opened by name under userinfo, so userinfo must already be set.
        return mxserver.getMboSet(mboName, userinfo);
    }

    /**
     * This method will read the parameter mbos matching the reference ID
     * and return them grouped by their source name.
     */
    private HashMap<String, ArrayList<MboRemote>> getMboMapBySrcName() throws RemoteException, MXException {

        final String METHOD_NAME = "getMboMapBySrcName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        int refId;
        MboRemote mbo;
        
        String srcName = "";
        int mboCount = cParamMbos.count();
        HashMap<String, ArrayList<MboRemote>> mbosMap = new HashMap<String, ArrayList<MboRemote>>();
        ArrayList<MboRemote> mboList = new ArrayList<MboRemote>();
        // Only rows whose SRID equals cRefId are kept, grouped by SrcName in set order. Example:
        // rows with SRID 5, 5, 7, names a, a, b and cRefId 5 give {a=[row0, row1]}.
        for (int i = 0; i < mboCount; i++) {
            mbo = cParamMbos.getMbo(i);
            refId = mbo.getInt("SRID");
            if (refId == cRefId) {
                srcName = mbo.getString("SrcName");

                // A list is created the first time a name appears, so every key maps to a
                // non-empty list.
                mboList = mbosMap.get(srcName);
                if (mboList == null) {
                    mboList = new ArrayList<MboRemote>();
                    mbosMap.put(srcName, mboList);
                }
                mboList.add(mbo);
            }
        } // mbos loop
        return mbosMap;
    }

    /**
     * This method will get the userinfo from the session, the system or a
     * fixed admin user and return it.
     */
    private UserInfo getUserInfo(MboRemote pMbo) throws MXException, RemoteException {
        UserInfo userInfo = null;
        final String METHOD_NAME = "getUserInfo";
        // step-1 : from the session
        if (userInfo == null) {
            userInfo = mxsession.getUserInfo();
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "1-userInfo=" + userInfo);
        }
        
        // step-2 : from system information
        if (userInfo == null) {
            userInfo = mxserver.getSystemUserInfo();
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "2-userInfo=" + userInfo);
        }

        // step-3 : by logging in as the admin user
        if (userInfo == null) {
            mxsession.setUserName("PMSCADMUSR");
            mxsession.setPassword("<PASSWORD>");
            userInfo = mxsession.getUserInfo();
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "3-userInfo=" + userInfo);
        }
        
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "username=" + userInfo.getUserName());
        return userInfo;
    }

    private void reportError(String method, String message) {
        // Writes to the error log only; callers add their own work order log entries where needed.
        LogHelper.errorNote(LOGGER, CLASS, method, message);
    }

    private boolean isBackendlessExecutionMode() throws RemoteException {
    	final String METHOD_NAME = "getExecutionMode";
    	String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
    	LogHelper.debugNote(LOGGER, CLASS, "getExecutionMode", "backendlessMode = " + backendlessMode);
    	// Only Y, in any case, turns backendless mode on. An unset or empty property, or a value
    	// such as N, gives false.
    	return (!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y"));
    }
}
