package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.PmZhbSystemException;
import com.ibm.ism.pmzhb.common.StringUtil;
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

/**
 * Classification action which copies the TPMMAP-prefixed input parameters of
 * the current operation into the copied TPM template (virtual server template
 * or software resource template).
 * 
 */
public class CopyTemplateParameterAction implements ActionCustomClass, MboConstants {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5724-W78\n"
	    + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - "
	    + "Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = CopyTemplateParameterAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Copies the template parameters and stores the resulting workflow state
     * in the input container.
     */
    public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {

	final String METHOD_NAME = "applyCustomAction";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

	LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
	InputContainer inputContainer = lwo.getInputContainer();
	TpmInternalHelper.WorkflowState state = TpmInternalHelper.WorkflowState.success;

	try {
	    // get sequence number
	    long operationSequenceNumber = lwo
		    .getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());

	    // get all values for this operations
	    HashMap<String, String> inputContainerVals = inputContainer.getAllValuesForOperation(operationSequenceNumber);

	    // find out all params bind to template
	    HashMap<String, String> templateParameterMap = new HashMap<String, String>();
	    // Only the TPMMAP prefix is stripped, so "TPMMAPcpu" becomes the key "cpu"; parameters
	    // without the prefix are skipped.
	    for (String param : inputContainerVals.keySet()) {
		// JUGGERNAUT - find template parameter starts with TPMMAP
		if (param.startsWith("TPMMAP")) {
		    String newParaName = param.substring("TPMMAP".length(), param.length());
		    templateParameterMap.put(newParaName, inputContainer.getValue(param));
		    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] " + newParaName + ": "
			    + inputContainer.getValue(param));
		}
	    }

	    // JUGGERNAUT skip TPM calls for backendless mode
	    String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
	    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
	    // Backendless mode is recognised only for the value "Y", compared ignoring case; any other
	    // value or an empty one still calls TPM.
	    if (!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y")) {
		state = TpmInternalHelper.WorkflowState.success;
	    } else {

		// get Template id
		String templateId = inputContainer.getValue("copiedTemplateID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] Template In ID: " + templateId);

		// prepare tpm invocation
		MboSetRemote softwareDeploySet = MboHelper.getMboSetFromMXServer("PMRELSWDST", mbo);
		MboRemote deployment = softwareDeploySet.add();
		TpmInvocationHelper tpmInvocationHelper = new TpmInvocationHelper();
		Map<String, String> insertParams = new HashMap<String, String>(2);
		insertParams.put("id", templateId);

		// check whether it's Software Resource Template or Virtual
		// Server Template
		if (isVST(templateId, tpmInvocationHelper, deployment)) {
		    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] VST mode");
		    // properties and resources
		    String insertXml;
		    for (String key : templateParameterMap.keySet()) {
			// Keys and values are escaped because they are placed inside double-quoted XML
			// attributes.
			String value = escapeXmlAttribute(templateParameterMap.get(key));
			String escapedKey = escapeXmlAttribute(key);
			// "memory" and "cpu" become resource requirements, with cpu also getting size 0.2;
			// every other key becomes a property.
			if (key.equals("memory")) {
			    insertXml = "<resource-requirement resource-type=\"" + escapedKey + "\" how-many=\"" + value
				    + "\"/>";
			} else if (key.equals("cpu")) {
			    insertXml = "<resource-requirement resource-type=\"" + escapedKey + "\" how-many=\""
				    + value + "\" size=\"0.2\"/>";
			} else {
			    insertXml = "<property name=\"" + escapedKey + "\" value=\"" + value + "\"/>";
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] put to VST: " + insertXml);
			// One DCM insert is made per parameter, so a failure part way through leaves the
			// earlier inserts already applied.
			tpmInvocationHelper.invokeDcmInsert(deployment, "/VirtualServerTemplate[@id=$id]", insertParams,
				insertXml);
		    }
		} else {
		    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] SRT mode");
		    // properties
		    tpmInvocationHelper.insertPropertiesToSoftwareResourceTemplate(deployment, templateParameterMap,
			    insertParams);
		}

	    }

	} catch (PmZhbSystemException e) {
	    state = TpmInternalHelper.WorkflowState.failed;
	} catch (Throwable e) {
	    e.printStackTrace(System.err);
	    LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS, METHOD_NAME,
		    e.toString() }, "LSWO");
	    state = TpmInternalHelper.WorkflowState.failed;
	}

	// The workflow state is always written, even after a failure, so later steps can read the
	// outcome from the input container.
	inputContainer.setValue("WorkflowState", state.toString());

	LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Escapes a value for use inside a double-quoted XML attribute.
     */
    private static String escapeXmlAttribute(String text) {
	// String.valueOf turns a null value into the text "null". The ampersand is replaced first so
	// the entities added later are not escaped a second time.
	return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
		.replace("\"", "&quot;");
    }

    /**
     * check whether the Virtual Server Template with the given ID can be found.
     * 
     * @param templateId
     * @param tpmInvocationHelper
     * @param deployment
     * @return true if the Template found is VST, false otherwise.
     * @throws RemoteException
     * @throws MXException
     */
    protected boolean isVST(String templateId, TpmInvocationHelper tpmInvocationHelper, MboRemote deployment)
	    throws RemoteException, MXException {
	String VSTIdFromNameQuery = "/VirtualServerTemplate[@id=$id]/@id"; //$NON-NLS-1$
	Map<String, String> invokeMap = new HashMap<String, String>();
	invokeMap.put("id", templateId);
	String[] vstIdQuery = tpmInvocationHelper.invokeDcmSelect(deployment, VSTIdFromNameQuery, invokeMap);
	// The template counts as a VST only when the first id returned equals the requested id; an
	// empty or null result means it is treated as a software resource template.
	if (vstIdQuery != null && vstIdQuery.length > 0) {
	    return vstIdQuery[0].equals(templateId);
	} else {
	    return false;
	}
    }
}
