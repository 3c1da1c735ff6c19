/*
 * Carries out a remove-team service request: after calling changeSRtoAPPR it reads a numeric team
 * ID from the request's specification attributes and looks up the PERSONGROUP row with that ID. If
 * no row is found, or checkActiveProjects finds any service instance of the team in a status other
 * than DECOMMISSIONED or CANCELED, an MXApplicationException is thrown and nothing is deleted.
 * Otherwise the team row is deleted and both the team set and the team-member set are saved. A
 * finally block closes both sets on every path.
 */
package com.ibm.ism.pmrdp.action.user;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/***
 * This action class implements removal of Team from Maximo Application and
 * associated tables.
 */

public class PMRDRemoveTeamAction implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5724-W78\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
			"All Rights Reserved\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$ //$NON-NLS-2$

	private static final Class CLASS = PMRDRemoveTeamAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	@Override
	public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		PMRDPActionUtilities.changeSRtoAPPR((SRRemote) SR);

		MXServer mxServer = MXServer.getMXServer();

		String classification = SR.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);
		MboSetRemote srSpecSet = SR.getMboSet("SRSPECCLASS");                    // retrieving the custom attribute set
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet ="
				+ (srSpecSet == null ? 0 : srSpecSet.count()));
		String srId = SR.getString("TICKETID");				// get the ticketID
		// An empty classification is logged and written to the work log, but execution does not
		// return and goes on to read the team ID.
		if (StringUtil.isEmpty(classification)) {			
			LogHelper.errorNote(LOGGER, CLASS, METHOD,
					"Service Request attribute CLASSIFICATIONID must not be empty");
			WorkorderHelper.addMessagesToServiceRequestWorkLog(
					"CTJZH8278E", new Object[] { srId, "CLASSIFICATIONID" }, (SRRemote) SR);

		}

		UserInfo user = SR.getUserInfo();
		MboRemote personGroupMbo = null;
		// The team ID comes from the TEAM_ID specification attribute of the remove-team
		// classification.
		int teamId = PMRDPActionUtilities.getIntMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_REMOVE_TEAM.PMRDPCLCUSR_TEAM_ID);
		MboSetRemote personGroupSetRemote = mxServer.getMboSet("PERSONGROUP", user);
		MboSetRemote personInGroupRemote = mxServer.getMboSet("PERSONGROUPTEAM", user);
		try {

		// teamId is an int, so the concatenated where clause only ever holds a number.
		personGroupSetRemote.setWhere("PERSONGROUPID = " + teamId);
		personGroupSetRemote.reset();
		if(personGroupSetRemote.isEmpty())
		{
			// The error carries the ID as text, for example "42" when no team with PERSONGROUPID
			// 42 exists.
			throw new MXApplicationException("ctjzh", "CTJZH8025E", new Object[] {teamId+ ""});
		}
		else
		{
			personGroupMbo = personGroupSetRemote.getMbo(0);
			// Any active service instance throws here, which skips the delete and the saves.
			checkActiveProjects(personGroupMbo, mxServer, user);

			// The team set is saved first and the PERSONGROUPTEAM set after it.
			personGroupMbo.delete();
			personGroupSetRemote.save();
			personInGroupRemote.save();

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Deleted Team Name :" + personGroupMbo.getString("PERSONGROUP"));
		}
		} finally {
			// Both sets are closed even when the lookup or the active-instance check throws.
			personGroupSetRemote.close();
			personInGroupRemote.close();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 *
	 * This method checks for status of team's service instances before the team is
	 * deleted using remove team action
	 *
	 * @param personGroup
	 * @param mxServer
	 * @param user
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void checkActiveProjects(MboRemote personGroup,
			MXServer mxServer, UserInfo user) throws RemoteException,
			MXException {
		// Acts as the guard against deletion: it returns normally only when none of the team's
		// service instances is still active.
		final String METHOD = "checkActiveProjects";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		String teamName = personGroup.getString("PERSONGROUP");

		MboSetRemote serviceInstanceSetRemote = mxServer.getMboSet(
				"PMZHBSSVCI", user);

		// Service instances are matched to the team by its PERSONGROUP name, bound through
		// SqlFormat.
		SqlFormat sqf = new SqlFormat(user,
				"PERSONGROUP = :1");
		sqf.setObject(1, "PMZHBSSVCI",
				"PERSONGROUP", teamName);
		String where = sqf.format();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "WHERE: " + where);
		serviceInstanceSetRemote.setWhere(where);
		serviceInstanceSetRemote.reset();

		for (int i = 0; i < serviceInstanceSetRemote.count(); i++) {

			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) serviceInstanceSetRemote
					.getMbo(i);

			// The stored status is mapped to its internal value through the PMZHBSISTATUS domain,
			// so the checks below compare internal values.
			String internalStatus = mxServer.getMaximoDD().getTranslator()
					.toInternalString(
							"PMZHBSISTATUS",
							serviceInstance
									.getString(SCMBO.A_PMZHBSSVCI.STATUS
											.toString()));
			// Example: for instances with statuses DECOMMISSIONED and ACTIVE, the first passes and
			// the second throws CTJZH8026E with the team name, the instance name and ACTIVE.
			if (!"DECOMMISSIONED".equals(internalStatus)
					&& !"CANCELED".equals(internalStatus)) {

				String siName = serviceInstance
						.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());

				Object[] params = { teamName, siName, internalStatus };
				throw new MXApplicationException("ctjzh", "CTJZH8026E", params);
			}

		}
		// Reached only when every instance found is DECOMMISSIONED or CANCELED, or when none is
		// found.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

	}
}
