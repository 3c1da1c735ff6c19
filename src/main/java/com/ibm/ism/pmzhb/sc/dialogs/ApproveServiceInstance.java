/*
 * Approves a top-level landscape work order and its service instance from a dialog. execute reads
 * the work order behind the application's main bean, translates its workflow state and status to
 * internal values, and loads and logs the related service instance and status record. For a top
 * work order in internal status WAPPR, it changes the status to APPR, moves the service instance
 * to APPROVED and fires a structure-changed event on the main bean. For a top work order in any
 * other status, it shows message CTJZH3412E naming the expected WAPPR value. Non-top work orders
 * are left unchanged, and execute returns 1 when no exception is raised.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ApproveServiceInstance extends DataBean implements MboConstants
{

	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Sample Vendor\n" //
			+ "5724-W78\n" //
			+ "(C) Copyright Sample Vendor 2010\n" //
			+ "All Rights Reserved\n" //
			+ "US Government Users Restricted Rights - Use, duplication or\n" //
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	private static final Class CLASS = ApproveServiceInstance.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	public int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();

		// The work order comes from the application's main data bean, not from this dialog bean,
		// and is cast to the landscape work order interface.
		LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) app.getDataBean().getMbo();
		String currentStateOfWorkorderAsExternalValue = workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
		// Stored values are translated through the PMZHBCWFSTATUS and wostatus domains, so the
		// comparison below uses internal codes whatever synonym is stored.
		String currentStateOfWorkorder = translator.toInternalString("PMZHBCWFSTATUS",
				currentStateOfWorkorderAsExternalValue);
		boolean isTopWorkorder = workorder.isTop();
		String currentStatusOfWorkorderAsExternalValue = workorder.getString(WASMBO.A_PMZHBWLSWO.STATUS.toString());
		String currentStatusOfWorkorder = translator.toInternalString("wostatus",
				currentStatusOfWorkorderAsExternalValue);
		// getMbo(0) takes the first related service instance; when the relation is empty it is
		// null, and the name and status below stay null.
		ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) workorder.getMboSet(
				WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);

		String serviceInstanceName = (serviceInstance == null ? null : serviceInstance
				.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()));
		String serviceInstanceStatusAsExternalValue = (serviceInstance == null ? null : serviceInstance
				.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString()));
		String serviceInstanceStatus = (serviceInstanceStatusAsExternalValue == null ? null : translator
				.toInternalString("PMZHBSISTATUS", serviceInstanceStatusAsExternalValue));

		LandscapeWorkorderStatusMboRemote lswoStatus = (LandscapeWorkorderStatusMboRemote) workorder.getMboSet(
				WASMBO.R_PMZHBWLSWO.PMZHBWLSWOSTATUSREL.toString()).getMbo(0);

		// SIINTSTATUS of the first status record is read only for the log line below.
		String lswoStatusValue = lswoStatus.getString(WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString());

		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WONUM.toString() + "=" + workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()) );
		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "=" + currentStateOfWorkorder);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.STATUS.toString() + "=" + currentStatusOfWorkorder);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + "=" + workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString()) );
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "isTopWorkorder=" + isTopWorkorder);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceName=" + serviceInstanceName);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceStatus=" + serviceInstanceStatus);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString() + "=" + lswoStatusValue);

		// * This is a main "top" workorder.
		// * Check if status is waiting for approval, if so then change
		// workorder status to approved 
		// * Check if the service instance can be changed to "approved"
		// *
		if (isTopWorkorder)
		{
			// Change the status of the workorder
			if ("WAPPR".compareTo(currentStatusOfWorkorder) == 0)
			{
				// The new status is the default external value for internal APPR, stamped with the
				// server date and with no memo.
				workorder.changeStatus(
						MXServer.getMXServer().getMaximoDD().getTranslator()
								.toExternalDefaultValue("wostatus", "APPR", workorder), MXServer
								.getMXServer().getDate(), null);

				// The status of the workorder can be approved, now
				// check the service instance.
				try
				{
					// A failed check or change is logged and raised to the user.
					serviceInstance.canChangeMaxStatus("APPROVED");
					serviceInstance.changeMaxStatus("APPROVED", null, null);
				}
				catch (Exception e)
				{
					// The status of the service instance cannot be changed
					// to approved
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Can't change state of " + serviceInstanceName 
							+ " to state " + "APPROVED");
					throw e;
				}
				// Reached only when the work order status change, the service instance check and
				// its change all succeed.
				app.getDataBean().fireStructureChangedEvent();
				
			}
			// * The landscape workorder is top, but has the wrong status for 
			// * trying to approve it - notify by displaying an alert.
			// *
			else
			{

				// The expected status is shown to the user as its external value, the default
				// synonym of internal WAPPR for this work order.
				String expectedStatusOfWorkorderAsExternalValue = translator.toExternalDefaultValue("WOSTATUS", "WAPPR",
						workorder);
				 
				// Looks up the WOSTATUS synonym row for that value through a SqlFormat with bound
				// parameters; the set is closed once the row is read.
				MboSetRemote synSet = getMXSession().getMboSet("SYNONYMDOMAIN");
				SqlFormat sqlFormat = new SqlFormat("DOMAINID=:1 and VALUE=:2");
				sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "WOSTATUS");
				sqlFormat.setObject(2, "SYNONYMDOMAIN", "VALUE", expectedStatusOfWorkorderAsExternalValue);
				 
				synSet.setWhere(sqlFormat.format());
				synSet.reset();
				
				MboRemote syn = synSet.getMbo(0);
				@SuppressWarnings("unused")
				String description =syn.getString("DESCRIPTION");
				synSet.close();
				String[] msgParms = new String[1];
				msgParms[0] = expectedStatusOfWorkorderAsExternalValue;
				// The alert uses message group ctjzh, key CTJZH3412E, with the expected external
				// status as its only parameter; nothing is changed on this path.
				clientSession.showMessageBox("ctjzh", "CTJZH3412E", msgParms);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}


}
