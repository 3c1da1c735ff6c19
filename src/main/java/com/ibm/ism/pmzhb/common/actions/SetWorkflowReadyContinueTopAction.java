package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The goal of this custom class is to update the "Internal workflow status wait action" field on
 * the top landscape work order to the "Ready Continue" state and reflect the date 
 * and time when this state was entered. 
 */
public class SetWorkflowReadyContinueTopAction implements ActionCustomClass
{
	static final String IBM_COPYRIGHT = 
         "Licensed Materials - Property of IBM" +
         "\n5724-W78" +
         "\n(C) Copyright IBM Corp. 2010" +
         "\nAll Rights Reserved" +
         "\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	private static final Class CLASS =
		com.ibm.ism.pmzhb.common.actions.SetWorkflowReadyContinueTopAction.class;
	
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Only sets the wait status on the status record of a top work order. For any other work order
	 * it just logs the current values and changes nothing.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");
		
		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();			
		LandscapeWorkorderMboRemote topWorkorder =
			(LandscapeWorkorderMboRemote) mbo;

		// Determine the current state of the work order
		String currentStateOfTopWorkorderAsExternalValue = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
		// The stored value is external; it is turned into the internal domain value only for the
		// debug note.
		String currentStateOfTopWorkorder = translator.toInternalString("PMZHBCWFSTATUS", currentStateOfTopWorkorderAsExternalValue);
		
		// In addition, output the order no for which the action is currently executed
		String wonum = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		String siteid = topWorkorder.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
		boolean isTopWorkorder = topWorkorder.isTop();
		
		// Check the current state of the internal workflow status wait action as well (an operation
		// work order may have no status record: then it is logged as none)
		LandscapeWorkorderStatusMboRemote woStatus = (LandscapeWorkorderStatusMboRemote) topWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWLSWOSTATUSREL.toString()).getMbo(0);
		String wfWaitStatus = woStatus == null ? null : woStatus.getString(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString());
		
		LogHelper.debugNote( LOGGER, CLASS, METHOD, "Current work order " + WASMBO.A_PMZHBWLSWO.WONUM.toString() + "=" + wonum);
		LogHelper.debugNote( LOGGER, CLASS, METHOD, "Current work order " + WASMBO.A_PMZHBWLSWO.SITEID.toString() + "=" + siteid);
		LogHelper.debugNote( LOGGER, CLASS, METHOD, "Current work order " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "=" + currentStateOfTopWorkorder);
		LogHelper.debugNote( LOGGER, CLASS, METHOD, "Current work order " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + "=" + wfWaitStatus);
		LogHelper.debugNote( LOGGER, CLASS, METHOD, "Current work order isTopWorkorder=" + isTopWorkorder);


		// Update the wait action of the top work order
		if (isTopWorkorder)
		{
			// The date is taken only inside the branch, so non-top work orders never read the
			// server clock.
			Date date = mxServer.getDate();
						
			// update the state of the wait action to continue
			woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString(), "READYCONTINUE");			
			// Unlike the other actions, the internal value READYCONTINUE is written directly with
			// no translation to an external value.
			woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString(), date);
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"Set " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + " to=" + "READYCONTINUE");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"Set " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString() + " to=" + date);
		}
		
		LogHelper.debugExit( LOGGER, CLASS, METHOD, "");
    }
}
