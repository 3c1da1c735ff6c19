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
 * the landscape work order to the "Ready Complete Failed" state and reflect the date 
 * and time when this state was entered.
 */
public class SetWorkflowReadyCompleteFailedAction implements ActionCustomClass
{
	static final String IBM_COPYRIGHT = 
         "Licensed Materials - Property of IBM" +
         "\n5724-W78" +
         "\n(C) Copyright IBM Corp. 2010" +
         "\nAll Rights Reserved" +
         "\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	private static final Class CLASS =
		com.ibm.ism.pmzhb.common.actions.SetWorkflowReadyCompleteFailedAction.class;
	
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Runs as a workflow custom action on a landscape work order; the cast means any other record
	 * type fails with a ClassCastException before anything is changed. The params array is not
	 * read.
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
		
		// The pattern uses kk, so hours run 1 to 24 and midnight prints as 24, not 00. The
		// formatted text is used only for the debug note; the field itself gets the Date object.
		DateFormat df = new SimpleDateFormat ("dd MMM yyyy kk:mm:ss z");
		// Pinning the formatter to GMT keeps the logged timestamp the same whatever the server's
		// default zone, so notes from different servers can be compared.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timestampGMT = df.format(date);
		
		// translate the internal value of domain "PMZHBCWFSTATUS" to ready complete failed
		String newStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue("PMZHBCWFSTATUS", "READYCOMPLETEFAILED", workorder);
		
		// update the state of the workorder
		workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);			
		// Status and its date are set together from one server Date, so the stored time matches
		// the moment the status changed.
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

		// Both subProcessName and the input container are dereferenced without a null check, so a
		// missing entry throws here. The comparison is exact and case-sensitive.
		if (subProcessName.compareTo("PMZHBCBAD") != 0)
		{
			// add log entry to the work order
			workorder.addLogEntry("ctjzh", "CTJZH0076I", new Object[]{}, "LSWO");

			// add the same log entry to the service request
			try
			{
				LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;			
				String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
				// The service request is looked up through the top work order's ticket id, so
				// child work orders log to the same request; with no ticket id this step is
				// skipped.
				if (!StringUtil.isEmpty(ticketId)) 
				{
					// Doubling single quotes keeps a ticket id that contains a quote from breaking
					// the where clause.
					SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("__SR__", "SR", "TICKETID='" + ticketId.replace("'", "''") + "'");
					// If no request matches, getMbo(0) returns nothing and the helper call fails
					// inside the try, so the status change above still stands.
					SRRemote serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);
					
					WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH0083I", new String[]{}, serviceRequest);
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
