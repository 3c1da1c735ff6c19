/*
 * Starts the workflow process whose name is stored in this record's PMCHGWFASSIST attribute.
 * STARTASSISTWF saves the parent app bean, rejects a missing name with pmactnowfassist, and then
 * calls startWorkFlow. startWorkFlow sets up the session's workflow director for the current app
 * and record and passes it to getWorkflowDirections.
 */
package com.ibm.ism.pmchg.webclient.beans.activity;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class PmChgInitWorkflowBean extends DataBean 
{
    private final static Class CLASS = PmChgInitWorkflowBean.class;
    /**
     * Attribute on this bean's record that holds the workflow process name.
     */
    public static final String A_WFASSIST = "PMCHGWFASSIST";


    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Adds nothing to the inherited initialize.
     */
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
    }

    /**
     * Start workflow assist for this record.
     * 
     * @return 1 if handled properly.
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public int STARTASSISTWF()
        throws MXException, java.rmi.RemoteException
    {
    	
    	String methodName ="STARTASSISTWF";
    	PmChgLogHelper.debugEntry(CLASS,methodName,"");

        // Assumes the parent bean is an AppBean; the save runs even when the name check below then
        // fails.
        AppBean appBean = (AppBean)getParent();
        appBean.SAVE();
        
        String workFlowName = getMbo().getString(A_WFASSIST);
        
        // A null, empty or all-blank name stops here before any workflow call.
        if( workFlowName == null || workFlowName.trim().length() == 0)
    		throw new MXApplicationException("pmchg", "pmactnowfassist");
        
        PmChgLogHelper.debugNote(CLASS,methodName,"workflow name is " + workFlowName);
        
        startWorkFlow(workFlowName);
        
        PmChgLogHelper.debugExit(CLASS,methodName,"");
        
        return EVENT_HANDLED;
    }
    
    protected void startWorkFlow(String workFlowName)  throws MXException, RemoteException
    {
    	WorkflowDirector director = clientSession.getWorkflowDirector();
        // Called in this order, the two calls leave auto-init allowed for the start below.
        director.preventAutoInit();
        director.allowAutoInit();
        director.setProcessName(workFlowName);
        // Starts workflow input for the current app id and this bean's record.
        director.startInput(clientSession.getCurrentApp().getId(),getMbo(), DirectorInput.workflow);
        // Hands the director to the inherited getWorkflowDirections so the client can act on what
        // the director reports after startInput.
        getWorkflowDirections(director);

    }
}
