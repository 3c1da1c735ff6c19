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
 * the landscape work order to the "Ready Restart" state and reflect the date 
 * and time when this state was entered.
 */
public class SetWorkflowReadyRestartAction implements ActionCustomClass
{
	static final String IBM_COPYRIGHT = 
         "Licensed Materials - Property of IBM" +
         "\n5724-W78" +
         "\n(C) Copyright IBM Corp. 2010" +
         "\nAll Rights Reserved" +
         "\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	private static final Class CLASS =
		com.ibm.ism.pmzhb.common.actions.SetWorkflowReadyRestartAction.class;
	
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Same flow as the ready complete failed action with status READYRESTART and its own message
	 * ids; params is ignored.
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
		
		// kk gives hours 1 to 24, midnight as 24. Used only in the debug note.
		DateFormat df = new SimpleDateFormat ("dd MMM yyyy kk:mm:ss z");
		// GMT keeps the logged time independent of the server's zone.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timestampGMT = df.format(date);
		
		// translate the internal value of domain "PMZHBCWFSTATUS" to ready restart
		String newStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue("PMZHBCWFSTATUS", "READYRESTART", workorder);
		
		// update the state of the workorder
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);			
		// One Date is used for the status and its date field so they agree.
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
		// of the current landscape work order instance in the maintenance plan input container
		String subProcessName =
			workorder.getInputContainer().getValue(operationSequenceNumber, "SUBWORKFLOWCALLEDBYPMZHBCEHW");

		// Null sub-process name or input container throws here; only an exact PMZHBCBAD skips the
		// log entries.
		if (subProcessName.compareTo("PMZHBCBAD") != 0)
		{
			// add log entry to the work order
			workorder.addLogEntry("ctjzh", "CTJZH0075I", new Object[]{}, "LSWO");

			// add the same log entry to the service request
			try
			{
				LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;			
				String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
				// The top work order's ticket id is used so all work orders in the landscape share
				// one service request.
				if (!StringUtil.isEmpty(ticketId)) 
				{
					// Doubling single quotes keeps the ticket id inside its SQL literal.
					SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("__SR__", "SR", "TICKETID='" + ticketId.replace("'", "''") + "'");
					// No match leaves nothing to update; the failure is swallowed by the catch,
					// leaving the status change in place.
					SRRemote serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);
					
					WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH0082I", new String[]{}, serviceRequest);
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
