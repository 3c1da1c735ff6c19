/*
 * Creates a user from an approved service request's specification attributes. applyCustomAction
 * approves the SR, loads the attributes into a UserObject through ManageUserHelper, and stops on a
 * duplicate user. When application server security is on, it also adds the user to LDAP. It then
 * creates or updates the PERSON record, saves it, and creates or updates the MAXUSER record
 * reached through that person. Finally it associates roles, links up to five teams through
 * PERSONGROUPTEAM, and clears the password from the specification. Each step relies on the records
 * saved by the one before it.
 */
package com.ibm.ism.pmrdp.action.user;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import javax.naming.NamingException;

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

public class PMRDPCreateUserAction implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "" + "Licensed Materials - Property of Example Vendor\n" + "5724-W78\n" + "(C) Copyright Example Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final Class CLASS = PMRDPCreateUserAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Passed to updatePersonDetails and updateUserDetails to tell them which operation the
	 * specification values are for.
	 */
	private static final String CREATE_USER = "CreateUser";

	/**
	 * Approves the SR and creates the user described by its specification attributes.
	 */
	@Override
	public void applyCustomAction(final MboRemote sr, final Object[] params) throws MXException, RemoteException {

		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// Change the SR from PENDING to APPR
		PMRDPActionUtilities.changeSRtoAPPR((SRRemote) sr);
		// The SR is approved before this check, so it stays approved even when the
		// empty-classification branch returns early.
		final String classification = sr.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

		// Validate the classification ID
		final String srId = sr.getString("TICKETID");
		// An empty classification writes a work-log message and ends the action, since there are
		// no specification attributes to work from.
		if (StringUtil.isEmpty(classification)) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSIFICATIONID must not be empty");
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] { srId, "CLASSIFICATIONID" }, (SRRemote) sr);
			return;
		}

		MXServer mxServer = MXServer.getMXServer();
		// Get the attribute values

		MboSetRemote srSpecSet = sr.getMboSet("SRSPECCLASS");
		// The null guard only protects this log line; the next lines read row 0 of the set without
		// a check, so the specification must hold at least one row.
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet =" + ((srSpecSet == null) ? 0 : srSpecSet.count()));
		MboRemote personMbo = null;
		// This UserInfo, taken from the first specification row, is reused for every later MBO set
		// fetch and for the LDAP call.
		UserInfo userInfo = ((MboRemote) (srSpecSet.getMbo(0))).getUserInfo();

		UserObject userObj = new UserObject();
		// Fills userObj from the specification rows; its uid and email drive every lookup and
		// write below.
		ManageUserHelper.loadValuesForCreateUser(srSpecSet, userObj);

		// check if user is already present, throw error if already there
		checkUserAlreadyExists(userObj, mxServer);
		// Both checks run before the LDAP add and the PERSON and MAXUSER writes, so an exception
		// from either leaves those untouched.
		ManageUserHelper.checkEmailExists(userObj.getEmailAddress(), null, mxServer);

		boolean isAppServerSecurityOn = mxServer.getMXServerInfo().useAppServerSecurity();
		// Created even when security is off, because associateRoles receives it together with the
		// flag.
		LDAPUserManagement userMagt = new LDAPUserManagement();

		// Add the user to LDAP when application server security is on
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAppServerSecurityOn =" + isAppServerSecurityOn);
		if (isAppServerSecurityOn) {
			try {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to add user in LDAP");
				userMagt.addUser(userObj, userInfo);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "successfuly added" + userObj.getUid() + "in LDAP");
			} catch (NamingException e) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, e.getMessage());
				// A failed LDAP add surfaces as message CTJZH8023E and ends the action before any
				// PERSON or MAXUSER row is written.
				throw new MXApplicationException("ctjzh", "CTJZH8023E", new Object[] { e.getMessage() }, e);
			}
		}

		// Person entry
		MboSetRemote personSetRemote = mxServer.getMboSet("PERSON", ((MboRemote) (srSpecSet.getMbo(0))).getUserInfo());
		// Narrows to PERSON rows whose PERSONID is the uid as entered; an existing person is
		// reused and updated rather than rejected.
		personSetRemote = ManageUserHelper.getRemoteMboSet(personSetRemote, "PERSONID", "PERSON", userObj.getUid(), userInfo);

		if (personSetRemote.isEmpty()) {
			personMbo = addPersonDetails(srSpecSet, personSetRemote, userObj);
		} else {
			personMbo = personSetRemote.getMbo(0);
			// updating the details of the person
			synchronized (personMbo) {
				// Each index j selects one entry of PERSON_COMMON_ATTRIBUTES for
				// updatePersonDetails to copy from the specification.
				for (int j = 0; j < ManageUserHelper.PERSON_COMMON_ATTRIBUTES.length; j++) {
					ManageUserHelper.updatePersonDetails(personMbo, srSpecSet, CREATE_USER, j, userObj);
				}
			}
		}

		// The person is saved before its USER relationship is read, so a newly added person exists
		// when the user row is added beneath it.
		personSetRemote.save();

		// get user mbo set
		MboRemote userMbo = null;
		MboSetRemote userSetRemote = personMbo.getMboSet("USER");
		// USERID is matched in upper case, the same form checkUserAlreadyExists queries, while
		// PERSONID above uses the uid unchanged.
		userSetRemote = ManageUserHelper.getRemoteMboSet(userSetRemote, "USERID", "MAXUSER", userObj.getUid().toUpperCase(), userInfo);
		if (userSetRemote.isEmpty()) {
			userMbo = addUser(srSpecSet, userSetRemote, userObj);
		} else {
			userMbo = userSetRemote.getMbo(0);
			// updating the details of the user
			synchronized (userMbo) {
				for (int j = 0; j < ManageUserHelper.USER_COMMON_ATTRIBUTES.length; j++) {
					ManageUserHelper.updateUserDetails(userMbo, srSpecSet, j, CREATE_USER, userObj);
				}
			}
		}
		userSetRemote.save();

		// Associate the groups with the user
		ManageUserHelper.associateRoles(userObj, userMbo.getUniqueIDValue(), mxServer, isAppServerSecurityOn, userMagt, sr, true);

		// Get a list of the team IDs specified
		String[] team = new String[5];
		team[0] = PMRDPActionUtilities.getStringMboValue(srSpecSet,
				RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM1);
		team[1] = PMRDPActionUtilities.getStringMboValue(srSpecSet,
				RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM2);
		team[2] = PMRDPActionUtilities.getStringMboValue(srSpecSet,
				RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM3);
		team[3] = PMRDPActionUtilities.getStringMboValue(srSpecSet,
				RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM4);
		team[4] = PMRDPActionUtilities.getStringMboValue(srSpecSet,
				RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM5);

		// Associate the Teams with the users in PERSONGROUPTEAM
		int count = ManageUserHelper.getActualCount(team);

		// getActualCount decides how many team entries are used; a count of zero skips the
		// PERSONGROUPTEAM set entirely.
		if (count != 0) {
			MboSetRemote personGroupTeamSet = mxServer.getMboSet("PERSONGROUPTEAM", userInfo);
			ManageUserHelper.addUserAssociationToTeams((SRRemote) sr, personGroupTeamSet, team, userObj.getUid(), userInfo, count);
			personGroupTeamSet.close();
		}

		// Clear the password field in the SR specification

		ManageUserHelper.clearPasswordFromSpec(sr);
		personSetRemote.close();
	}

	/**
	 * @param srSpecSet
	 * @param userSetRemote
	 * @param userObj
	 * @return MboRemote
	 * @throws RemoteException
	 * @throws MXException
	 */
	private MboRemote addUser(final MboSetRemote srSpecSet, final MboSetRemote userSetRemote, final UserObject userObj) throws RemoteException, MXException {
		// Adds the new MAXUSER row to the set reached from the person, so the row is created under
		// that person.
		MboRemote userMbo = userSetRemote.add();

		userMbo.getThisMboSet().setDMDeploySet(true);
		for (int i = 0; i < ManageUserHelper.USER_COMMON_ATTRIBUTES.length; i++) {

			// USERID, PERSONID and LOGINID all take the uid
			if ("USERID".equals(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0])) {
				// USERID, PERSONID and LOGINID get the uid exactly as entered (for example
				// "jsmith"), not the upper-case form used for the lookup.
				userMbo.setValue(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0], userObj.getUid(), 11L);
			} else {
				if ("PERSONID".equals(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0])) {
					userMbo.setValue(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0], userObj.getUid(), 11L);
				} else {
					if ("LOGINID".equals(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0])) {
						userMbo.setValue(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0], userObj.getUid(), 11L);
					} else {
						// Every other attribute is copied from the specification, with index i
						// selecting the row of USER_COMMON_ATTRIBUTES.
						ManageUserHelper.updateUserDetails(userMbo, srSpecSet, i, CREATE_USER, userObj);
					}
				}
			}
		}
		return userMbo;
	}

	/**
	 * @param srSpecSet
	 * @param personSetRemote
	 * @param userObj
	 * @return MboRemote
	 * @throws RemoteException
	 * @throws MXException
	 */
	private MboRemote addPersonDetails(final MboSetRemote srSpecSet, final MboSetRemote personSetRemote, final UserObject userObj) throws RemoteException, MXException {
		MboRemote personMbo = null;
		personMbo = personSetRemote.add();
		for (int j = 0; j < ManageUserHelper.PERSON_COMMON_ATTRIBUTES.length; j++) {
			if ("PERSONID".equals(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0])) {
				// The new person's key is the uid, which matches the PERSONID lookup made before
				// this method is called.
				personMbo.setValue(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0], userObj.getUid());
			} else {
				if ("STATUSDATE".equals(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0])) {
					// STATUSDATE is set to the current server time rather than taken from the
					// specification.
					personMbo.setValue(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0], new Date());
				} else {
					// Every remaining person attribute comes from the specification through
					// updatePersonDetails, indexed by j.
					ManageUserHelper.updatePersonDetails(personMbo, srSpecSet, CREATE_USER, j, userObj);
				}
			}
		}
		return personMbo;
	}

	/**
	 * Queries MAXUSER as the system user for a USERID equal to the upper-cased uid, so a uid of
	 * "jsmith" matches the stored "JSMITH". A found row always throws: userAlreadyExistsDeleted if
	 * its status is DELETED, otherwise userAlreadyExists with the uid. The finally block closes
	 * the set on both the throwing and the normal path.
	 */
	protected void checkUserAlreadyExists(final UserObject user, final MXServer mxserver) throws RemoteException, MXException {

		MboSetRemote userSet = mxserver.getMboSet("MAXUSER", mxserver.getSystemUserInfo());

		SqlFormat sqf = new SqlFormat(mxserver.getSystemUserInfo(), "userid = :1");
		// The uid is bound as a typed parameter of the MAXUSER.USERID attribute rather than joined
		// into the SQL text.
		sqf.setObject(1, "MAXUSER", "USERID", user.getUid().toUpperCase());

		userSet.setWhere(sqf.format());
		try {
			userSet.reset();
			if (!userSet.isEmpty()) {
				MboRemote userMbo = userSet.getMbo(0);

				// The translator turns the stored status into its internal value, so the
				// comparison with "DELETED" holds whatever display value the domain uses.
				if (mxserver.getMaximoDD().getTranslator().toInternalString("MAXUSERSTATUS", userMbo.getString("status"),
						userMbo).equals("DELETED")) {
					throw new MXApplicationException("signature", "userAlreadyExistsDeleted");
				}
				Object[] params = { user.getUid() };
				throw new MXApplicationException("signature", "userAlreadyExists", params);
			}
		} finally {
			userSet.close();
		}
	}

}
