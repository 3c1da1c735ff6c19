package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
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

/**
 * The goal of this custom class is to update the "Internal workflow status" field on
 * the landscape work order to the "Started" state and reflect the date and time when
 * this state was entered.
 */
public class SetWorkflowStartedAction implements ActionCustomClass
{
	static final String IBM_COPYRIGHT = 
         "Licensed Materials - Property of IBM" +
         "\n5724-W78" +
         "\n(C) Copyright IBM Corp. 2010" +
         "\nAll Rights Reserved" +
         "\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	private static final Class CLASS =
		com.ibm.ism.pmzhb.common.actions.SetWorkflowStartedAction.class;
	
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Unlike the ready actions, this one writes no log entries to the work order or service
	 * request; it only sets the status and its date. params is ignored.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry( LOGGER, CLASS, METHOD, "");
		
		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();			
		LandscapeWorkorderMboRemote workorder =
			(LandscapeWorkorderMboRemote) mbo;
		
		Date date = mxServer.getDate();
		
		// kk prints hours 1 to 24, so midnight appears as 24. The string is used only for debug
		// output.
		DateFormat df = new SimpleDateFormat ("dd MMM yyyy kk:mm:ss z");
		// Fixed to GMT so the note reads the same on any server.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timestampGMT = df.format(date);
		
		// translate the internal value of domain "PMZHBCWFSTATUS" to started
		String newStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue("PMZHBCWFSTATUS", "STARTED", workorder);
		
		// update the state of the workorder
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);			
		// Status and date share one server Date, so the recorded start time matches the status
		// change.
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" + newStateOfWorkorderAsExternalValue);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" + timestampGMT);

		LogHelper.debugExit( LOGGER, CLASS, METHOD, "");			
	}
}
