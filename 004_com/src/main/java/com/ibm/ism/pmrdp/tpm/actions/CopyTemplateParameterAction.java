/*
 * Copies prefixed parameters onto a TPM template for one operation of a landscape work order.
 * Values of that operation whose keys start with TPMMAP are collected with the prefix removed and
 * applied to the template whose id is the input copiedTemplateID. isVST picks the target: a
 * virtual server template gets one DCM insert per entry, built with escapeXmlAttribute, and any
 * other template gets the whole map through the software resource template helper. The outcome,
 * success or failed, is stored under WorkflowState in the input container.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.PmZhbSystemException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.tpm.TpmInternalHelper;
import com.ibm.ism.pmzhb.tpm.im.TpmInvocationHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CopyTemplateParameterAction implements ActionCustomClass, MboConstants
{
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
        "5724-W78\n" + //$NON-NLS-1$
        "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
        "All Rights Reserved\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = CopyTemplateParameterAction.class;

    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

    /**
     * Default Constructor
     */
    public CopyTemplateParameterAction()
    {
    }

	/**
	 * Do the required actions when specified event occurs
	 * 
	 * @param mbo
	 *            The Mbo on which this action operates
	 * @param params
	 *            Any parameters required to complete the action, can be null
	 * @throws MXException
	 * @throws RemoteException
	 */
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {
	    final String METHOD_NAME = "applyCustomAction"; //$NON-NLS-1$
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	    // The cast and the container lookup are outside the try, so a non-landscape MBO raises
	    // ClassCastException to the caller and no WorkflowState is written.
	    LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
	    InputContainer inputContainer = lwo.getInputContainer();
	    // Starts as success and only the catch blocks change it, so backendless mode and a
	    // completed backend run both report success.
	    TpmInternalHelper.WorkflowState state = TpmInternalHelper.WorkflowState.success;
	    try {
	    		long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
	
	    		HashMap<String, String> inputContainerVals = inputContainer.getAllValuesForOperation(operationSequenceNumber);
	
	    		HashMap<String ,String> templateParameterMap = new HashMap<String,String>();
	    		for (String param : inputContainerVals.keySet()) {
	    	        // Matching is case-sensitive; for example TPMMAPcpu becomes cpu, and its value
	    	        // is re-read through getValue on the whole container.
	    	        if(param.startsWith("TPMMAP")){
	    	        		String newParaName = param.substring("TPMMAP".length(), param.length());
	    	        		templateParameterMap.put(newParaName, inputContainer.getValue(param));
	    	        		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] " + newParaName + ": " + inputContainer.getValue(param));
	    	        }
	    		}
	    		
	    		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode"); //$NON-NLS-1$
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode); //$NON-NLS-1$
			// The value Y, in either case, selects backendless mode; the collected map is then
			// unused and nothing is inserted.
			if(!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y")) //$NON-NLS-1$
	    	    {
	    			state = TpmInternalHelper.WorkflowState.success;
	    	    }
	    	    else
	    	    {
		    	    String templateId = inputContainer.getValue("copiedTemplateID");
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] Template In ID: " + templateId);
	
					// A new record added to this PMRELSWDST set is the context MBO for every DCM
					// call below; the finally block closes the set even if add or an insert
					// throws.
					MboSetRemote softwareDeploySet = MboHelper.getMboSetFromMXServer("PMRELSWDST", mbo);
					try {
					MboRemote deployment = softwareDeploySet.add();
					
					TpmInvocationHelper tpmInvocationHelper = new TpmInvocationHelper();
			        Map<String, String> insertParams = new HashMap<String, String>(2);
			        insertParams.put("id", templateId);
			        
			        if (isVST(templateId, tpmInvocationHelper, deployment)){
			        	
					// use DCM inserter directly (the insert will be in the form
					// /VirtualServerTemplate[@id=$id])
			        	LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] VST mode");
					// One DCM insert per entry, in HashMap order, so the order in which parameters
					// reach the template is not fixed.
					for (String key : templateParameterMap.keySet()) {
						String value = templateParameterMap.get(key);
						
						String paramString = "";
						// memory and cpu become resource-requirement elements, cpu with an extra
						// size of 0.2, and any other key becomes a property element; keys compare
						// exactly, so CPU is written as a property.
						if (key.equals("memory")) {
							paramString = "<resource-requirement resource-type=\""+escapeXmlAttribute(key)+"\" how-many=\""+escapeXmlAttribute(value)+"\"/>";
						} else if (key.equals("cpu")) {
							paramString = "<resource-requirement resource-type=\""+escapeXmlAttribute(key)+"\" how-many=\""+escapeXmlAttribute(value)+"\" size=\"0.2\"/>";
						} else {
							paramString = "<property name=\""+escapeXmlAttribute(key)+"\" value=\""+escapeXmlAttribute(value)+"\"/>";
						}
				        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] put to VST: " + paramString);
						tpmInvocationHelper.invokeDcmInsert(deployment, "/VirtualServerTemplate[@id=$id]", insertParams, paramString);
					}
			        }
				else
					{
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] SRT mode");
					tpmInvocationHelper.insertPropertiesToSoftwareResourceTemplate(deployment, templateParameterMap, insertParams);
					}
					} finally {
						softwareDeploySet.close();
					}
	    	    }
	    	} catch (PmZhbSystemException e) {
	    		state = TpmInternalHelper.WorkflowState.failed;
	    	} catch (Throwable e) {
	    		// Any other error, including MXException and RemoteException raised in the try, is
	    		// printed to stderr and logged on the work order before marking failure.
	    		e.printStackTrace(System.err);
	    		LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS, METHOD_NAME, e.toString() }, "LSWO");
	    		state = TpmInternalHelper.WorkflowState.failed;
	    	}
	    	// Reached after success and after either catch, so WorkflowState is set whenever the
	    	// try block was entered.
	    	inputContainer.setValue("WorkflowState", state.toString());
	        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

	/**
	 * Selects the id of a VirtualServerTemplate matching templateId and returns true only when the
	 * first result equals templateId exactly; a null or empty result sends the caller down the
	 * software resource template path.
	 */
	protected boolean isVST(String templateId, TpmInvocationHelper tpmInvocationHelper, MboRemote deployment)
			throws RemoteException, MXException
	{
		String VSTIdFromNameQuery = "/VirtualServerTemplate[@id=$id]/@id";
		Map<String, String> invokeMap = new HashMap<String, String>();
		invokeMap.put("id", templateId);
		String[] vstIdQuery =tpmInvocationHelper.invokeDcmSelect(deployment, VSTIdFromNameQuery, invokeMap);
		if (vstIdQuery != null && vstIdQuery.length > 0) {
			return vstIdQuery[0].equals(templateId);
		}
		return false;
	}

	// escapes a value for use inside a double-quoted XML attribute
	private static String escapeXmlAttribute(String text)
	{
		// String.valueOf turns a null value into the text null instead of throwing. Ampersands go
		// first so entities added by later replacements are not escaped twice; for example a"<b
		// becomes a&quot;&lt;b.
		String s = String.valueOf(text);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

}
