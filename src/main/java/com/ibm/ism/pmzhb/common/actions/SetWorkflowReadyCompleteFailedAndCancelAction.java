package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The goal of this custom class is to update the "Internal workflow status" field on
 * the landscape work order to the "Ready Complete Failed And Cancel" state and reflect the date 
 * and time when this state was entered.
 */
public class SetWorkflowReadyCompleteFailedAndCancelAction implements ActionCustomClass
{
	static final String IBM_COPYRIGHT = 
         "Licensed Materials - Property of IBM" +
         "\n5724-W78" +
         "\n(C) Copyright IBM Corp. 2010" +
         "\nAll Rights Reserved" +
         "\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	private static final Class CLASS =
		com.ibm.ism.pmzhb.common.actions.SetWorkflowReadyCompleteFailedAndCancelAction.class;
	
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Same flow as the ready complete failed action but with a different status value and message
	 * ids; the params array is not read.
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
		
		// kk gives hours 1 to 24, so midnight appears as 24. This string only feeds the debug note
		// below; the field is set from the Date.
		DateFormat df = new SimpleDateFormat ("dd MMM yyyy kk:mm:ss z");
		// Fixed to GMT so the logged time does not depend on the server's default time zone.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timestampGMT = df.format(date);
		
		// translate the internal value of domain "PMZHBCWFSTATUS" to ready complete failed and cancel
		String newStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue("PMZHBCWFSTATUS", "READYCOMPLETEFAILEDANDCANCEL", workorder);
		
		// update the state of the workorder
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);			
		// Status and date come from one server Date so both record the same moment.
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				"Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" + newStateOfWorkorderAsExternalValue);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				"Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" + timestampGMT);
		
		// log entries are added unless the subprocess called by PMZHBCEHW is PMZHBCBAD

		// retrieve the operation sequence number assigned to this work order/WF instance
		long operationSequenceNumber =
			workorder.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
		
		// retrieve the current value of the "Subprocess called by PMZHBCEHW Human Task" field
		// of the current maintenance item instance in the maintenance plan input container
		String subProcessName =
			workorder.getInputContainer().getValue(operationSequenceNumber, "SUBWORKFLOWCALLEDBYPMZHBCEHW");

		// The sub-process name is used without a null check; a missing value throws a
		// NullPointerException. Exact, case-sensitive match against PMZHBCBAD suppresses both log
		// entries.
		if (subProcessName.compareTo("PMZHBCBAD") != 0)
		{
			// add log entry to the work order
			workorder.addLogEntry("ctjzh", "CTJZH0074I", new Object[]{}, "LSWO");

			// add the same log entry to the service request
			try
			{
				LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;			
				// Ticket id comes from the top work order, so every work order in the landscape
				// writes to the same service request.
				String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
				if (!StringUtil.isEmpty(ticketId)) 
				{
					// Quotes are doubled so the ticket id cannot end the SQL string literal early.
					SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("__SR__", "SR", "TICKETID='" + ticketId.replace("'", "''") + "'");
					// An empty set makes the next call fail; the catch below swallows that so the
					// work order update is kept.
					SRRemote serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);
					
					WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH0081I", new String[]{}, serviceRequest);
				}
				
			}
			catch (Exception ex)
			{
				// failures while updating the service request are ignored
			}
		}

		LogHelper.debugExit( LOGGER, CLASS, METHOD, "");		
	}	
}
