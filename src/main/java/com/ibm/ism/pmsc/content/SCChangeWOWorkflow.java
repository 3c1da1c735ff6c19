/*
 * Starts a workflow, named by the first action parameter, on the first work order reached through
 * the request's NEWCHANGE relationship. Before that lookup, it sets the request's siteid to the
 * reporter's insert site when the reporter resolves to a user. The finally block clears siteid and
 * orgid again whenever that was done, so the site change lasts only for this call.
 */
package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.sql.ResultSet;

import psdi.app.ticket.SR;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

public class SCChangeWOWorkflow implements ActionCustomClass, MboConstants {
	private static final Class CLASSNAME = SCChangeWOWorkflow.class;
	private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	ResultSet rs = null;
	private UserInfo userInfo = null;

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		log.debugEntry(CLASSNAME, METHOD, mbo, params);

		MboRemote sr = mbo;

		UserInfo user = null;
		boolean siteSet = false;
		// siteSet is true only when the security service exists, reportedby is filled in and a
		// UserInfo is found for it.
		SecurityService secService = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		if (secService != null && !mbo.isNull("reportedby")) {
			user = secService.getUserInfo(mbo.getString("reportedby"));
			siteSet = user != null;
		}

		sr = (SR) mbo;
		userInfo = sr.getUserInfo();

		// set siteid for creating a WO
		if (siteSet) {
			// Paired with the finally block, which nulls siteid and orgid whenever siteSet is
			// true.
			sr.setValue("siteid", user.getInsertSite());
		}

		MboSetRemote woSet = null;
		MboRemote woMbo = null;
		try {
			woSet = sr.getMboSet("NEWCHANGE");
			// Only the first work order in the NEWCHANGE set is used; any others are left alone.
			woMbo = (MboRemote) woSet.getMbo(0);

			// params[0] must be a String; an empty array throws here and the generic catch below
			// rethrows it as a RemoteException.
			String wfName = (String) params[0];

			WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer()
					.lookup("WORKFLOW");

			if (wfName == null || wfName.length() <= 0) {
				log.debugNote(CLASSNAME, METHOD, "Workflow parameter not specified.");
			} else {
				// The process is checked against the work order's object name but with the
				// request's user info.
				if (wfs.isActiveProcess(wfName, woMbo.getName(), sr.getUserInfo()))
					wfs.initiateWorkflow(wfName, woMbo);
				else
					log.debugNote(CLASSNAME, METHOD, "Workflow is inactive. " + "No workflow will be initiated. ");
			}
		} catch (MXException e) {
			// Framework and remote exceptions pass through unchanged, so only other exceptions get
			// wrapped.
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure, including a missing work order, is passed on to the caller; the
			// site reset below still runs.
			throw new RemoteException(e.getMessage(), e);
		} finally {
			// Runs after success or failure, restoring the null site and org only when this call
			// set the site.
			if (siteSet) {
				sr.setValueNull("siteid");
				sr.setValueNull("orgid");
			}
		}
		log.debugExit(CLASSNAME, METHOD);
	}
}
