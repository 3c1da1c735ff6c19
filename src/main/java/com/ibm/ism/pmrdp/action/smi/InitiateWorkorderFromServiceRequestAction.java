/*
 * Workflow action that turns a service request into a new landscape work order. applyCustomAction
 * adds the work order to a set opened under the system user, copies the request's ticket id and
 * class, sets the workflow status and the approved status, and starts the plan named by the
 * request's spec attribute before saving. It then fills the work order's input container from the
 * spec rows at sequence 0 and from OPERATION parameter rows at their own sequences, and sets the
 * request to INPROG. The set is closed in a finally block.
 */
package com.ibm.ism.pmrdp.action.smi;

import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class InitiateWorkorderFromServiceRequestAction implements ActionCustomClass {
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// constants
	private static final String LOGGER = "maximo.application.pmzhb";
	private static final Class CLASS = InitiateWorkorderFromServiceRequestAction.class;
	
	private static final String PMRDPCLCPR_OPERATION_JPNUM = "PMRDPCLCPR_OPERATION_JPNUM";
	
	
	/**
	 * @param mbo mbo
	 * @param params params
	 * @throws MXException mx exception
	 * @throws RemoteException remote exception
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "InitiateWorkorderFromServiceRequestAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// get hold of landscape work orders
		MXServer mxServer = MXServer.getMXServer();
		// The set is opened with the system user's info, not the request's session, so the work
		// order is created independently of the caller's user.
		LandscapeWorkorderMboSetRemote lswoSet = (LandscapeWorkorderMboSetRemote) mxServer.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), mxServer.getSystemUserInfo());
		try {
			LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) lswoSet.add();
		
			// copy SR data to LSWO label
			lswo.setValue(WASMBO.A_PMZHBWLSWO.SRTICKETID.toString(), mbo.getString("TICKETID"));
			lswo.setValue(WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString(), mbo.getString("CLASS"));
		
			// set default status to "Ready - Start at Top"
			String externalStateReadyStartTop = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMZHBCWFSTATUS", "READYSTARTTOP", lswo);
			// The internal value READYSTARTTOP is mapped through the domain translator to its
			// default external value for this record before being set.
			lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), externalStateReadyStartTop);
		
			// set default status to "Approved"
			String externalStateApproved = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("WOSTATUS", "APPR", lswo);
			// The status change is stamped with the server's current date and an empty memo.
			lswo.changeStatus(externalStateApproved, MXServer.getMXServer().getDate(), "");
		
			// jobplan from SR spec
			MboSetRemote srSpec = mbo.getMboSet("SRSPECCLASS");
			String operationJobPlan = this.getOperationJobPlanFromSpec(srSpec);
			// The plan number can be null when the request has no spec rows; it is passed on as
			// is.
			lswo.startManagementPlan(operationJobPlan);
			// The new work order and its started plan are saved before the input container is
			// filled.
			lswoSet.save();
		
			// set up input container from SR
			InputContainer inputContainer = lswo.getInputContainer();
			this.copySRSpecToInputContainer(srSpec, inputContainer);
		
			MboSetRemote srParamVal = mbo.getMboSet("PMRDPVSRPARM");
			this.copyParamValuesToInputContainer(srParamVal, inputContainer);
		
			((StatefulMboRemote) mbo).changeMaxStatus("INPROG", null, null);
		} finally {
			// Closing in finally releases the set even if any step above throws; the exception
			// still propagates to the caller.
			lswoSet.close();
		}
		
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	/**
	 * @param srSpec srSpec
	 * @return return
	 * @throws RemoteException remote exception
	 * @throws MXException mx exception
	 */
	private String getOperationJobPlanFromSpec(final MboSetRemote srSpec) throws RemoteException, MXException {
		final String METHOD = "copySRSpecToInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// An empty spec set skips the loop and yields null; otherwise the first pass reads the
		// attribute and returns.
		for (int i = 0; i < srSpec.count(); i++) {
			srSpec.getMbo(i);

			String attributeName = PMRDPCLCPR_OPERATION_JPNUM;
			// getSpec reads the named attribute from the set, so the value does not depend on the
			// current row index.
			Object attributeValue = PMRDPActionUtilities.getSpec(srSpec, attributeName);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "get " + attributeName + "=" + attributeValue);
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

			return (String) attributeValue;
		}
		LogHelper.errorNote(LOGGER, CLASS, METHOD, "no operation jobplan found.");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "(null)");
		return null;
	}
	
	/**
	 * @param srSpec srSpec
	 * @param inputContainer inputContainer
	 * @throws RemoteException remote exception
	 * @throws MXException mx exception
	 */
	private void copySRSpecToInputContainer(final MboSetRemote srSpec, InputContainer inputContainer) throws RemoteException, MXException {
		final String METHOD = "copySRSpecToInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Each spec row contributes one entry, keyed by its ASSETATTRID.
		for (int i = 0; i < srSpec.count(); i++) {
			MboRemote specMbo = srSpec.getMbo(i);

			String attributeName = specMbo.getString("ASSETATTRID");
			Object attributeValue = PMRDPActionUtilities.getSpec(srSpec, attributeName);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "copy " + attributeName + "=" + attributeValue);
			// Spec values go in at sequence 0. String.valueOf stores a null value as the text
			// "null". A repeated attribute name writes the same key again.
			inputContainer.setValue(0L, attributeName, String.valueOf(attributeValue));
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * @param srParamVal srParamVal
	 * @param inputContainer inputContainer
	 * @throws RemoteException remote exception
	 * @throws MXException mx exception
	 */
	private void copyParamValuesToInputContainer(final MboSetRemote srParamVal, InputContainer inputContainer) throws RemoteException, MXException {
		final String METHOD = "copySRSpecToInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		for (int i = 0; i < srParamVal.count(); i++) {
			MboRemote srParamValMbo = srParamVal.getMbo(i);
			
			String srcType = srParamValMbo.getString("SRCTYPE");
			
			// The source type is compared case-insensitively, and rows of any other type are
			// skipped.
			if (srcType.equalsIgnoreCase("OPERATION")) {
				// SRCNAME holds the operation sequence. For example, a row with SRCNAME 3,
				// SRCATTRNAME X and SRCATTRVAL Y sets X to Y for operation 3.
				long operationSequence = srParamValMbo.getLong("SRCNAME");
				String attributeName = srParamValMbo.getString("SRCATTRNAME");
				String attributeValue = srParamValMbo.getString("SRCATTRVAL");

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "copy " + attributeName + "=" + attributeValue + " for operationSequence=" + operationSequence);
				inputContainer.setValue(operationSequence, attributeName, attributeValue);
			}
			
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	
}
