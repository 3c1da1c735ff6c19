/*
 * Provides a shared shell for work order custom actions. applyCustomAction checks that the MBO is
 * a landscape work order, runs the subclass's applyCustomActionImpl and records success or failed
 * in the input container's WorkflowState. state is set to failed before the call and becomes
 * success only when the implementation returns normally. Any exception or error from the
 * implementation is logged and added as a work order log entry with a code telling its kind, so it
 * does not reach the caller.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public abstract class WcaCommonCustomAction implements 
	ActionCustomClass, MboConstants, WcaCommonCustomActionImpl {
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
    private static final Class CLASS = WcaCommonCustomAction.class;

    /**
     * Default logger to write debug messages to.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

	/*****************************************************<CONSTRUCTOR>********************************/
    /**
     * Default ctor.
     */
    public WcaCommonCustomAction() {
    }
	/*****************************************************<PUBLIC METHODS>********************************/
    /*(non-Javadoc)
     * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
     */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
    	final String METHOD_NAME = "applyCustomAction";
    	LandscapeWorkorderMboRemote lwo = null;
        
        // internal workflow state processed in exception handling code below
    	setWorkflowStateFailed();
        
        LogHelper.debugEntry(LOGGER, CLASS, "applyCustomAction", "");
        // Other MBO types skip all processing, so WorkflowState is not written and state stays
        // failed.
        if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
        	lwo = (LandscapeWorkorderMboRemote) mbo;
            InputContainer inputContainer = lwo.getInputContainer();
        	try {
        		
        		// The result code only goes to the debug log; any normal return counts as success,
        		// whatever the value.
        		int result = applyCustomActionImpl(lwo, params);
                LogHelper.debugEntry(LOGGER, CLASS, "applyCustomAction", "applyCustomActionImpl (rc="+result+")");
                setWorkflowStateSuccess();
            } catch (MXException e) {
                setWorkflowStateFailed();
                // Each catch marks failure and logs CTJZH8476E with a code for the kind of
                // problem: 99 for MXException, 98 for RemoteException and 97 for any other
                // Throwable, including errors.
                lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[] {" 99 "}, "LSWO");
                LogHelper.errorNote(LOGGER, CLASS, "applyCustomAction", "MXException: "+e.toString());
                e.printStackTrace();
            } catch (RemoteException e) {
                setWorkflowStateFailed();
                lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[] {" 98 "}, "LSWO");
                LogHelper.errorNote(LOGGER, CLASS, "applyCustomAction", "RemoteException: "+e.toString());
                e.printStackTrace();
            } catch (java.lang.Throwable e) {
            	setWorkflowStateFailed();
                lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[] {" 97 "}, "LSWO");
                LogHelper.errorNote(LOGGER, CLASS, "applyCustomAction", "Throwable: "+e.toString());
                e.printStackTrace();
            } finally {
                // Runs on every path once lwo is known and writes the final state, which is still
                // failed if an add-log call in a catch block throws.
                inputContainer.setValue(
                        "WorkflowState", state.toString());
            }
        } // if lwo
        LogHelper.debugExit(LOGGER, CLASS, "applyCustomAction", "");
    }

	private void setWorkflowStateSuccess() {
		state = OSConstants.WorkflowState.success;
	}

	private void setWorkflowStateFailed() {
		state = OSConstants.WorkflowState.failed;
	}

	/**
	 * Reports whether state currently records failure.
	 */
	private boolean isWorkflowStateFailed() {
		return state == OSConstants.WorkflowState.failed;
	}

	
	/*****************************************************<PUBLIC INTERFACE to BE IMPLEMENTED>**********/
	/**
	 * Implements accordingly to the requirements of the concrete customer action class.
	 *  
	 * @return a result code that is written to the debug log
	 */
	public abstract int applyCustomActionImpl(LandscapeWorkorderMboRemote lwo, Object[] params) throws MXException, RemoteException;

	/****************************************************<DATA MEMBERS>********************************/
	private OSConstants.WorkflowState state = OSConstants.WorkflowState.unknown;

}
