/*
 * Deletes the user named by a service request's specification. applyCustomAction approves the SR
 * and loads the MAXUSER row whose numeric MAXUSERID the specification gives. When application
 * server security is on, it removes that USERID from LDAP. It then prefixes the person's primary
 * email with the PERSONUID and removes the person from every team. Finally it sets the user to
 * DELETED and the person to INACTIVE. removeUserFromAllTeams walks the groups listed for the
 * person in PERSONGROUPVIEW and deletes the person's team row in each group, moving the group
 * default to another member when needed.
 */
package com.ibm.ism.pmrdp.action.user;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import javax.naming.NamingException;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Delete a user. The user's status in the MaxUser and Person tables is set to Deleted and Inactive
 * respectively. In addition, the user will no longer exist in any of the team groups that he
 * belonged to.
 */
public class PMRDPDeleteUserAction implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "" + "Licensed Materials - Property of Example Vendor\n" + "5724-W78\n" + "(C) Copyright Example Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final Class CLASS = PMRDPDeleteUserAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Approves the SR and deletes the user it names.
	 */
	@Override
	public void applyCustomAction(final MboRemote sr, final Object[] params) throws MXException, RemoteException {

		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// Change the SR from PENDING to APPR
		PMRDPActionUtilities.changeSRtoAPPR((SRRemote) sr);
		// The SR is approved before the classification check, so an empty classification still
		// leaves it approved.
		final String classification = sr.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);
		MXServer mxServer = MXServer.getMXServer();
		// Get the attribute values

		MboSetRemote srSpecSet = sr.getMboSet("SRSPECCLASS");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet =" + ((srSpecSet == null) ? 0 : srSpecSet.count()));

		// Validate the classification ID
		String srId = sr.getString("TICKETID");
		if ((StringUtil.isEmpty(classification))) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSIFICATIONID must not be empty");
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] { srId, "CLASSIFICATIONID" }, (SRRemote) sr);
			return;
		}

		// Reads the first specification row without a check, so the specification must hold at
		// least one row.
		UserInfo userInfo = ((MboRemote) srSpecSet.getMbo(0)).getUserInfo();
		Integer userId = PMRDPActionUtilities.getIntMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_REMOVE_USER.PMRDPCLCUSR_USER_ID);
		// Matches the numeric MAXUSERID key rather than the USERID string.
		String whereClause = "MAXUSERID = " + userId;

		MboSetRemote userSet = mxServer.getMboSet("MAXUSER", userInfo);
		userSet.setWhere(whereClause);
		userSet.reset();
		// Takes the first row without a check, so the specification must name an existing user.
		MboRemote userMbo = userSet.getMbo(0);

		LDAPUserManagement userRemove = new LDAPUserManagement();
		boolean isAppServerSecurityOn = mxServer.getMXServerInfo().useAppServerSecurity();
		// Remove the user from LDAP when application server security is on
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAppServerSecurityOn =" + isAppServerSecurityOn);

		if (isAppServerSecurityOn) {
			try {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to delete user entry from LDAP");
				// LDAP removal uses the USERID string and happens before any database change; a
				// NamingException ends the action with CTJZH8023E.
				userRemove.deleteUser(userMbo.getString("USERID"), userInfo);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Successfuly deleted " + userMbo.getString("USERID") + "from LDAP");
			} catch (NamingException e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, e.getMessage());
				throw new MXApplicationException("ctjzh", "CTJZH8023E", new Object[] { e.getMessage() }, e);
			}
		}

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "user deleted successfuly");

		MboSetRemote personSet = userMbo.getMboSet("PERSON");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count for personSet = " + personSet.count());
		MboRemote person = personSet.getMbo(0);
		// change the person's PRIMARYEMAIL field to the PERSONUID followed by the current email
		String replacedEmail = "" + person.getInt("PERSONUID") + "-" + person.getString("PRIMARYEMAIL");
		person.setValue("PRIMARYEMAIL", replacedEmail);

		// Get a list of associated teams

		MboSetRemote personGroupViewSet = mxServer.getMboSet("PERSONGROUPVIEW", userInfo);
		// Yields one row per person group in which this PERSONID appears; those rows drive
		// removeUserFromAllTeams.
		personGroupViewSet = ManageUserHelper.getRemoteMboSet(personGroupViewSet, "PERSONID", "PERSONGROUPVIEW", person.getString("PERSONID"), userInfo);

		removeUserFromAllTeams(person, personGroupViewSet, userInfo);

		// Update the status values in MaxUser and Person to Deleted and Inactive.
		ManageUserHelper.setTranslatedDomainValue(userMbo, "MAXUSERSTATUS", "STATUS", "DELETED");
		// Both statuses are set through their domains' translated values, so the stored value
		// matches whatever display values DELETED and INACTIVE map to.
		ManageUserHelper.setTranslatedDomainValue(person, "PERSONSTATUS", "STATUS", "INACTIVE");

		userSet.save();
		// personSet is the user's PERSON relationship, so this save writes both the email change
		// and the INACTIVE status.
		personSet.save();
		personGroupViewSet.close();
		userSet.close();
	}

	/**
	 * @param personMbo
	 * @param personGroupViewSet
	 * @param userInfo
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void removeUserFromAllTeams(final MboRemote personMbo, final MboSetRemote personGroupViewSet, final UserInfo userInfo) throws RemoteException, MXException {
		final String METHOD = "removeUserFromAllTeams";
		final String personId = personMbo.getString("PERSONID");
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "deleting person " + personId + " from all teams");

		MboSetRemote personGroupTeamSet = null;

		// Each group is loaded, changed, saved and closed within its own iteration, so changes are
		// written group by group.
		for (int j = 0; j < personGroupViewSet.count(); j++) {
			String personGroup = ((MboRemote) personGroupViewSet.getMbo(j)).getString("PERSONGROUP");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "working on personGroup: " + personGroup);

			// get the person group
			MboSetRemote personGroupSet = MXServer.getMXServer().getMboSet("PERSONGROUP", userInfo);
			personGroupSet = ManageUserHelper.getRemoteMboSet(personGroupSet, "PERSONGROUP", "PERSONGROUP", personGroup, userInfo);
			if (!personGroupSet.isEmpty()) {
				MboRemote personGroupMbo = personGroupSet.getMbo(0);
				// get the personGroupTeam
				personGroupTeamSet = personGroupMbo.getMboSet("ALLPERSONGROUPTEAM");
				MboRemote personGroupTeamMboToDelete = null;
				MboRemote personGroupTeamMboNewGroupDefault = null;
				for (int i = 0; i < personGroupTeamSet.count(); i++) {
					MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(i);
					// RESPPARTY must match the person id exactly, case sensitive
					boolean isDeletePerson = personGroupTeamMbo.getString("RESPPARTY").equals(personId);
					if (isDeletePerson) {
						// If several rows match, later ones overwrite earlier ones, so only the
						// last matching row is deleted.
						personGroupTeamMboToDelete = personGroupTeamMbo;
					} else {
						if (personGroupTeamMboNewGroupDefault == null) {
							// Keeps the first member that is not being removed as the fallback
							// default. For rows A (default), B and C with A removed, B becomes the
							// default.
							personGroupTeamMboNewGroupDefault = personGroupTeamMbo;
						}
					}
				}
				if (personGroupTeamMboToDelete != null) {
					if (personGroupTeamMboToDelete.getBoolean("GROUPDEFAULT")) {
						if (personGroupTeamMboNewGroupDefault != null) {
							personGroupTeamMboNewGroupDefault.setValue("GROUPDEFAULT", true, 11L);
						}
						// The flag is cleared before the delete; when no other member exists, the
						// group is left without a default.
						personGroupTeamMboToDelete.setValue("GROUPDEFAULT", false, 11L);
					}
					personGroupTeamMboToDelete.delete(11L);
				}
			}
			// Runs even when the group lookup found nothing, which gives an empty set with no
			// pending change.
			personGroupSet.save();
			personGroupSet.close();
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
}
