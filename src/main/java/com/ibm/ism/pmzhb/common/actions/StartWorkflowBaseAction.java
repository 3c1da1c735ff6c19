package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Common superclass of custom actions that initiate a workflow on the landscape workorder
 * provided by the subclass for a given work order.
 */
public abstract class StartWorkflowBaseAction implements ActionCustomClass {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = StartWorkflowBaseAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	public void applyCustomAction(MboRemote mbo, Object[] args)
			throws MXException, RemoteException {

		String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // Only work orders are accepted; any other object raises CTJZH3403E.
        if (mbo instanceof WORemote) {
        	WORemote workorder = (WORemote)mbo;

        	initiateWorkflow(workorder);

 	        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        }
        else {
        	LogHelper.errorNote(LOGGER, CLASS, METHOD, "Invalid base type for action");
        	throw new MXApplicationException("ctjzh", "CTJZH3403E");
        }
	}

	private void initiateWorkflow(WORemote workorder) throws MXException, RemoteException {

		String METHOD = "initiateWorkflow";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// A null context workorder is logged and no workflow is started.
		LandscapeWorkorderMboRemote contextMbo = getContextWorkorder(workorder);
		if (contextMbo == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "no mbo");
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return;
		}

		// Subclasses can set up the landscape workorder here; it runs before the workflow name is
		// read so the name may depend on that setup.
		prepareWorkflowContext(contextMbo);

		String wfName = getWorkflowName(contextMbo);
		// An empty name is only logged; the lookup below then finds no process and nothing is
		// started.
		if (StringUtil.isEmpty(wfName)){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "workflow name is empty");
		}
		else {
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workflow name is "+wfName);
		}

		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote wfSet = MboHelper.getMboSetFromMXServer("WFPROCESS", workorder);
		try {
		// Uses like, so a name containing wildcard characters can match more than one process; the
		// name itself is still passed to the workflow service.
		SqlFormat sqlFormat = new SqlFormat("PROCESSNAME like :1");
		sqlFormat.setObject(1, "WFPROCESS", "PROCESSNAME", wfName);
		wfSet.setWhere(sqlFormat.format());
		wfSet.reset();
		if (wfSet.count() > 0) {
			WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) mxServer.lookup("WORKFLOW");
			// The workflow is initiated only if the process exists and has an active revision for
			// the context object's type.
			if (wfs.isActiveProcess(wfName, contextMbo.getName(), contextMbo.getUserInfo())) {
				try {
					// Log Applying Workflow work log entry.
					contextMbo.addLogEntry("ctjzh", "CTJZH3401I", new Object[] {wfName}, "LSWO");
					wfs.initiateWorkflow(wfName, contextMbo);
				}
				catch (Exception e) {
			        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Failed to initiate workflow:"+wfName);
			        LogHelper.debugNote(LOGGER, CLASS, METHOD, "caught Exception: "+e.getClass().getName()+" : "+e.getLocalizedMessage());
			        StackTraceElement [] stList = e.getStackTrace();
			        for (StackTraceElement st : stList){
				        LogHelper.debugNote(LOGGER, CLASS, METHOD, st.toString());
			        }
			        e.printStackTrace(System.err);
					// Any failure while starting is reported as CTJZH3402E with the workflow name;
					// the original exception is only logged.
					throw new MXApplicationException("ctjzh", "CTJZH3402E", new String[]{wfName});
				}
			}
			else {
				// An inactive workflow is logged but not raised as an error, so the action ends
				// normally.
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow "+wfName+" is not active");
			}
		}
		else {
	        LogHelper.debugNote(LOGGER, CLASS, METHOD, "worklow with name "+wfName+" does not exist");
		}
		}
		finally {
			wfSet.close();
		}

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * @param workorder the landscape workorder the workflow is started on
	 * @return the name of the workflow process to initiate
	 */
	protected abstract String getWorkflowName(WORemote workorder) throws RemoteException, MXException;

	/**
	 * @param workorder the work order the action is applied to
	 * @return the landscape workorder the workflow is started on
	 */
	protected abstract LandscapeWorkorderMboRemote getContextWorkorder(WORemote workorder) throws RemoteException, MXException;

	/**
	 * Hook for subclasses to prepare the workorder before the workflow is initiated.
	 *
	 * @param workorder the landscape workorder the workflow is started on
	 */
	protected void prepareWorkflowContext(WORemote workorder) throws RemoteException, MXException {
	}

}
