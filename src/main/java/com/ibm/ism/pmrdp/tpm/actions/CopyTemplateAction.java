package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Method implementations for copying a template.
 * In backendless mode the copied template ID is faked in the output container.
 */
public class CopyTemplateAction extends TpmBaseInternalAction implements ActionCustomClass, MboConstants
{
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
        "5724-W78\n" + //$NON-NLS-1$
        "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
        "All Rights Reserved\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = CopyTemplateAction.class;

    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

    /**
     * Default Constructor
     */
    public CopyTemplateAction()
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
    @Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException
    {
        final String METHOD_NAME = "applyCustomAction"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

        // Read only when the mbo is a landscape work order and never used afterwards; the base
        // class does the actual work.
        String templateWorkflowName = null;
        if (mbo instanceof LandscapeWorkorderMboRemote)
        {
        	LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;	        	
        	templateWorkflowName = lwo.getInputContainer().getValue("templateWorkflow"); 
        }

        // Runs for every mbo type, including ones that are not landscape work orders.
        super.applyCustomAction(mbo, params);
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
    }
       
    /**
     * Backendless path: writes the fixed copiedTemplateID "123456" for later steps and returns the
     * work order plus "01", so "1001" gives "100101".
     */
    protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder)
			throws MXException, RemoteException
	{
    	// set a faked copied ID to output container directly
    	lwo.getOutputContainer().setValue("copiedTemplateID", "123456");
		String deploymentRequestId = workorder + "01";
		return deploymentRequestId;
	}

	/**
	 * Backend path: only the template id is passed on, renamed by adaptParams.
	 */
	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map)
			throws MXException, RemoteException
	{
		return adaptParams(map);
	}

    /**
     * Builds a one-entry map under "sourceObjectID"; every other input key is dropped, and a
     * missing "templateId" yields a null value.
     */
    protected Map<String, String> adaptParams(Map<String, String> tpmParams)
    {
        final String METHOD_NAME = "adaptParams"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
        
        HashMap<String, String> map = new HashMap<String, String>();

        String templateId = tpmParams.get("templateId");
        map.put("sourceObjectID", templateId);  
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
        return map;
    }
}
