/*
 * Custom action that sets a landscape work order's workflow internal status to the external value
 * of READYCOMPLETE, stamps it with the server date and adds a log entry naming the sub-workflow.
 * The workflow name is resolved through the same three-key fallback as the operation workflow
 * action. Here the operation sequence is read from a spec attribute of the work order rather than
 * from fields set earlier.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SetWorkflowReadyCompleteAction implements ActionCustomClass {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5724-W78\n" + //$NON-NLS-1$
			"(C) Copyright Example Vendor Ltd. 2010\n" + //$NON-NLS-1$
			"All Rights Reserved\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n " + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd."; //$NON-NLS-1$

	private static final Class CLASS = SetWorkflowReadyCompleteAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public SetWorkflowReadyCompleteAction() {
	}

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		MXServer mxServer = MXServer.getMXServer();		
		Translate translator = mxServer.getMaximoDD().getTranslator();
		// The cast requires a landscape work order Mbo, because its input container, spec values
		// and log entry are used below.
		LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote)mbo;
		InputContainer inputContainer = workorder.getInputContainer();
		Date date = mxServer.getDate();
		
		// Create formatter to print in GMT
		DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timestampGMT = df.format(date);
		
		// Get new state
		String newStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue("PMZHBCWFSTATUS", "READYCOMPLETE", workorder);
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" +newStateOfWorkorderAsExternalValue);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" +timestampGMT);
		
		// get the workflow name for logging.
		long operationSequenceNumber = workorder.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString()); 
		// The name is tried under the common attribute, then the alternate attribute, then
		// "WorkflowName". If all are empty, an error is logged and the status change still stands.
		String subProcessName = inputContainer.getValue(operationSequenceNumber, COMMONCLASSIFICATION.A_PMZHBCLSOPCLASS.PMZHB_OPERATION_WORKFLOW_NAME.toString());
		if ( StringUtil.isEmpty(subProcessName))
			subProcessName = inputContainer.getValue(operationSequenceNumber, WASCLASSIFICATION.A_PMZHBWMAOC.PMZHB_OPERATION_WORKFLOW_NAME2.toString());
		if ( StringUtil.isEmpty(subProcessName))
			subProcessName = inputContainer.getValue(operationSequenceNumber, "WorkflowName");
		if ( StringUtil.isEmpty(subProcessName)) {
			String landscapeWonum = workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow Name not specified in InputContainer:" + landscapeWonum + ":" + operationSequenceNumber);			
		}
		
		// Log that the workflow completed.
		workorder.addLogEntry("ctjzh", "CTJZH3404I", new Object[] {subProcessName}, "LSWO");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}
