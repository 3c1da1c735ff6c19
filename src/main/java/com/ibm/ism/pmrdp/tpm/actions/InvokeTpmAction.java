/*
 * Prepares landscape work order data around a TPM workflow handled by TpmBaseInternalAction.
 * applyCustomAction copies each A_PMRDPCLCVS attribute and the software stack id from the input
 * container to the output container, then delegates to the base class. getSpecificBackendImpl
 * turns entries prefixed TPMWFIN into workflow parameters and adds the copied template id under
 * two names. The backendless override fills each TPMWFOUT output of the current operation with
 * made-up numbers. extractOperationParametersFromContainer does the prefix filtering and stripping
 * for any container.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.common.InOutContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Method implementations for invoking a TPM workflow. Backend calls are directly performed from here.
 * 
 * 
 */
public class InvokeTpmAction extends TpmBaseInternalAction implements ActionCustomClass, MboConstants
{
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
        "5724-W78\n" + //$NON-NLS-1$
        "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
        "All Rights Reserved\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = InvokeTpmAction.class;

    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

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
    @Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
	    final String METHOD_NAME = "applyCustomAction"; //$NON-NLS-1$
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	    // Other MBO types skip both the copy and the base call; only entry and exit are logged.
	    if (mbo instanceof LandscapeWorkorderMboRemote) {
	    	LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
	        // copy input params to output
	        List<String> copyParamneterList = new ArrayList<String>();
	        // Every constant of A_PMRDPCLCVS plus the software stack id is copied under the same
	        // key, untransformed.
	        for (RDP_CLASSIFICATION.A_PMRDPCLCVS vs : RDP_CLASSIFICATION.A_PMRDPCLCVS.values())
	            copyParamneterList.add(vs.toString());
	        copyParamneterList.add(RDP_CLASSIFICATION.A_PMRDPCLCVSIMG.PMRDPCLCSWS_SWSTACKID.toString());
	        for (String para : copyParamneterList) {
	           	String value = lwo.getInputContainer().getValue(para);
	           	lwo.getOutputContainer().setValue(para, value);
	        }

	        String workflowName = null;

	        workflowName = lwo.getInputContainer().getValue("apiWorkflow");
	        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Invoking Workflow: " + workflowName);

	        // Runs after the copy, so those values are already in the output container when the
	        // base action runs.
	        super.applyCustomAction(mbo, params);
	    }
	    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

	/**
	 * Example: work order 1001 yields the request id 100101.
	 */
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder)
	{
		// fake a deployment request id
		String deploymentRequestId = workorder + "01";
		return deploymentRequestId;
	}
    
	@Override
	protected void getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, Object[] params, String workflowName) throws MXException, RemoteException, Exception
	{
		// The base implementation runs first; any value it wrote under a name faked below is then
		// replaced.
		super.getSpecificBackendlessImpl(lwo, params, workflowName);
		
        OutputContainer oc = lwo.getOutputContainer(); 
        // Names come back stripped, so an entry TPMWFOUThost is faked under host, not under the
        // prefixed key.
        Map<String, String> outParaMap = extractOperationParametersFromContainer(oc, lwo, "TPMWFOUT");
        // simulate WF output params
        int fakeOutput = 12345;
        for (String para : outParaMap.keySet())
        {
	    	LogHelper.debugNote(LOGGER, CLASS, "", "[JUGGERNAUT] faking output of " + para + ": " + fakeOutput);
	    	// Numbers start at 12345 and rise by one per name in HashMap order, so three outputs
	    	// get 12345 to 12347 with no fixed assignment.
	    	oc.setValue(para, "" + fakeOutput++);
        }
	}

	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map)
			throws MXException, RemoteException {
		
	    final String METHOD_NAME = "getSpecificBackendImpl"; //$NON-NLS-1$
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	    
        HashMap<String, String> wfParameterMap = new HashMap<String, String>();
        for (String param : map.keySet()) {
            // Only keys starting with TPMWFIN, case-sensitive, pass and are stripped: TPMWFINcount
            // becomes count; other entries are dropped.
            if(param.startsWith("TPMWFIN")){
            		String newParaName = param.substring("TPMWFIN".length(), param.length());
            		wfParameterMap.put(newParaName, map.get(param));
            		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] " + newParaName + ": " + map.get(param));
            }
        }
        
    	    String templateId = map.get("copiedTemplateID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "[JUGGERNAUT] Template ID: " + templateId);

	    
        // Put after the loop, so both names override any same-named TPMWFIN entry; if
        // copiedTemplateID is absent both get null.
        wfParameterMap.put("softwareResourceTemplateID", templateId);
        wfParameterMap.put("virtualServerTemplateID", templateId);
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
        return wfParameterMap;
	}
	
    /**
     * Reads the operation sequence from the work order spec, scans only that operation's keys, and
     * re-reads each value through getValue on the whole container; matching is case-sensitive and
     * an unmatched prefix gives an empty map.
     */
    protected Map<String, String> extractOperationParametersFromContainer(InOutContainer container, LandscapeWorkorderMboRemote lwo, String prefix) throws RemoteException, MXException
    {
        long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());

        HashMap<String, String> inputContainerVals = container.getAllValuesForOperation(operationSequenceNumber);

        HashMap<String ,String> resultMap = new HashMap<String,String>();
        for (String param : inputContainerVals.keySet())
        {
            if(param.startsWith(prefix))
            {
                String newParaName = param.substring(prefix.length(), param.length());
                resultMap.put(newParaName, container.getValue(param));
            }
        }
        
        return resultMap;
    }
}
