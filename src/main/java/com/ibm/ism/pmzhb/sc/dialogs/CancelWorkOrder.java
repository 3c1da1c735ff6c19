/*
 * Moves a suspended top-level landscape work order into the cancel-request workflow state.
 * getMboSetRemote gives the dialog a work order set filtered to the WONUM of the application's
 * main record. execute then reads the current record's workflow status and translates it from its
 * external synonym to the internal value. For a top work order it either writes the CANCELREQ
 * synonym plus the server date and saves through the app bean, or shows an error naming the
 * description of the SUSPENDED synonym; for any other work order it changes nothing and returns.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CancelWorkOrder extends DataBean implements MboConstants
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure"
			+ " restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * CLASS and LOGGER are passed to every LogHelper call, so entry, exit and note messages carry
	 * this class and the shared application logger name.
	 */
	private static final Class CLASS = CancelWorkOrder.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Gets the MboSetRemote in the web client, restricted to the work order of the main record.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		final String METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboSetRemote woSet = getMXSession().getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString());

		DataBean mainrecord = app.getDataBean("MAINRECORD");
		MboRemote wo = mainrecord.getMbo();
		String wonum = wo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		// setObject binds wonum using the type of the WONUM attribute of PMZHBWLSWO, so the value
		// is written as a literal of that type instead of being pasted raw into the clause.
		SqlFormat woFormat = new SqlFormat("WONUM=:1");
		woFormat.setObject(1, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), "WONUM", wonum);
		woSet.setWhere(woFormat.format());

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return woSet;
	}

	/**
	 * Set the status of the top work order of the service instance to cancel request
	 */
	@Override
	public int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();
		// The status attributes hold external synonym values, so the translator converts them to
		// internal domain values before any comparison.
		Translate translator = mxServer.getMaximoDD().getTranslator(); 

		// The work order acted on is the current record of the app's main data bean, not a row of
		// the set built in getMboSetRemote.
		LandscapeWorkorderMboRemote workorder =
			(LandscapeWorkorderMboRemote) app.getDataBean().getMbo();

		String currentStateOfWorkorderAsExternalValue =
			workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
		// For example, a stored synonym that maps to SUSPENDED yields "SUSPENDED" here, whatever
		// its displayed spelling.
		String currentStateOfWorkorder = translator.toInternalString("PMZHBCWFSTATUS", currentStateOfWorkorderAsExternalValue);


		boolean isTopWorkorder = workorder.isTop();
		// getMbo(0) is null when the relationship finds no service instance, hence the null guards
		// below; the name and status are only used for debug logging.
		ServiceInstanceMboRemote serviceInstance =
			(ServiceInstanceMboRemote) workorder.getMboSet(
				WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL
					.toString()).getMbo(0);
		String serviceInstanceName =
			serviceInstance == null ? null : serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());

		String serviceInstanceStatusAsExternalValue =
			serviceInstance == null ? null : serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS
				.toString());
		String serviceInstanceStatus =
			serviceInstanceStatusAsExternalValue == null ? null : translator
				.toInternalString("PMZHBSISTATUS", serviceInstanceStatusAsExternalValue);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WONUM.toString() + "=" + workorder.getString(
			WASMBO.A_PMZHBWLSWO.WONUM.toString()));
		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() +"=" + currentStateOfWorkorder);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() +"=" + workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString()));
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "isTopWorkorder=" + isTopWorkorder);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceName=" + serviceInstanceName);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceStatus=" + serviceInstanceStatus);

		// Work orders that are not top-level are left untouched and no message is shown.
		if (isTopWorkorder)
		{

			if (workorderIsSuspended(currentStateOfWorkorder))
			{
				Date date = mxServer.getDate();

				// The GMT string only goes to the debug log; the attribute itself receives the
				// Date object. Pattern letter kk gives hours 1 to 24.
				DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				String timestampGMT = df.format(date);

				String newStateOfWorkorderAsExternalValue =
					translator.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELREQ", workorder);

				workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);
				workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to="
					+ newStateOfWorkorderAsExternalValue);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() +" to="
					+ timestampGMT);

				// Saving through the app bean commits both attribute changes made above.
				app.getAppBean().save();
			}
			else
			{
				// When the work order is not suspended, the user is told which state is required,
				// using the SUSPENDED synonym's description as the message parameter.
				String expectedStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue("PMZHBCWFSTATUS", "SUSPENDED", workorder);

				/* 
				 * Get Synonym Domain Set
				 */
				MboSetRemote synSet = getMXSession().getMboSet("SYNONYMDOMAIN");
				// Filtering on the domain id and the external value finds the synonym row whose
				// DESCRIPTION is shown.
				SqlFormat sqlFormat = new SqlFormat("DOMAINID=:1 and VALUE=:2");
				sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID","PMZHBCWFSTATUS");
				sqlFormat.setObject(2, "SYNONYMDOMAIN", "VALUE",   expectedStateOfWorkorderAsExternalValue);

				synSet.setWhere(sqlFormat.format());
				// reset makes the set run its query with the new WHERE clause before the first row
				// is read.
				synSet.reset();
				MboRemote syn = synSet.getMbo(0);
				String statusDescription = syn.getString("DESCRIPTION");
				synSet.close();
				String[] msgParms = { statusDescription };

				clientSession.showMessageBox("ctjzh", "CTJZH3410E", msgParms);

			}

		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// Every path returns 1.
		return 1;
	}

	/**
	 * Returns <code>true</code> if the internal state of the workorder is SUSPENDED.
	 */
	private boolean workorderIsSuspended(String currentStateOfWorkorder)
	{
		// Exact, case-sensitive comparison against the internal value.
		return "SUSPENDED".compareTo(currentStateOfWorkorder) == 0;
	}

}
