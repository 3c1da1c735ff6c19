/*
 * Provisions a user account from a service request's specification rows. The request is moved to
 * approved, the specification values are loaded into a UserObject, and the user id is checked for
 * clashes before anything is written. When application server security is on, the user is first
 * added to the directory through LDAPUserManagement, and a directory failure stops the action. A
 * person record keyed by the user id is then added or updated and saved, and a user record under
 * that person is added or updated and saved. Roles are then associated, and the user is attached
 * to any of up to five teams named in the specifications.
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

/**
 * This is the action class for creating a User and optionally attaches to teams.
 * The action is tightly coupled with the Service Request Classifications, if this class is used for a non SR Object, 
 * it will throw an error.
 */
public class PMRDPCreateUserAction implements ActionCustomClass, MboConstants {

    static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of Example Corp\n"
                    + "5724-W78\n"
                    + "(C) Copyright Example Corp. 2010\n"
                    + "All Rights Reserved\n"
                    + "US Government Users Restricted Rights - Use, duplication or\n "
                    + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * The logger identifier for this class
     */
    private static final Class CLASS = PMRDPCreateUserAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    /**
     * Mode handed to the ManageUserHelper update methods; the same value is passed from both the
     * add paths and the update paths, so new and existing records are filled the same way.
     */
    private static final String CREATE_USER = "CreateUser";

    /**
     * Creates the user from the SR specifications (in LDAP too when application server security is on),
     * creates or updates the person and user records, associates roles and attaches the user to the listed teams.
     */
    @Override
    public void applyCustomAction(MboRemote SR, final Object[] params) throws MXException, RemoteException {
        final String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

        // The request is moved to approved before the classification is checked, so it stays
        // approved even when the action ends early just below.
        PMRDPActionUtilities.changeSRtoAPPR((SRRemote) SR);
        String classification = SR.getString("CLASSIFICATIONID");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

        String srId = SR.getString("TICKETID");

        // An empty classification is logged and written to the work log, and ends the action,
        // since there are no specification attributes to work from.
        if (StringUtil.isEmpty(classification))
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSIFICATIONID must not be empty");
            WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] { srId, "CLASSIFICATIONID" }, (SRRemote) SR);
            return;
        }
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote srSpecSet = SR.getMboSet("SRSPECCLASS");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet =" + (srSpecSet == null ? 0 : srSpecSet.count()));
        MboRemote personMbo = null;

        // The first specification row supplies the UserInfo used for the directory add and for the
        // person, user and team queries, so the set needs at least one row.
        UserInfo userInfo = srSpecSet.getMbo(0).getUserInfo();
        UserObject userObj = new UserObject();
        ManageUserHelper.loadValuesForCreateUser(srSpecSet, userObj);
        // This check throws before any directory or database write, so an existing id leaves
        // nothing half created; the email check runs at the same point.
        checkUserAlreadyExists(userObj, mxServer);
        ManageUserHelper.checkEmailExists(userObj.getEmailAddress(), null, mxServer);

        boolean isAppServerSecurityOn = mxServer.getMXServerInfo().useAppServerSecurity();

        LDAPUserManagement userMagt = new LDAPUserManagement();

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAppServerSecurityOn =" + isAppServerSecurityOn);
        // The directory entry is created before the database records, so a NamingException here
        // stops the action with CTJZH8023E carrying the directory message, and no person or user
        // record is touched.
        if (isAppServerSecurityOn) {
            try {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to add user in LDAP");
                userMagt.addUser(userObj, userInfo);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "successfuly added" + userObj.getUid() + "in LDAP");
            } catch (NamingException e) {
                LogHelper.errorNote(LOGGER, CLASS, METHOD, e.getMessage());
                throw new MXApplicationException("ctjzh", "CTJZH8023E", new Object[] { e.getMessage() }, e);
            }
        }

        MboSetRemote personSetRemote = mxServer.getMboSet("PERSON", srSpecSet.getMbo(0).getUserInfo());
        try {
            // The set is replaced by one restricted to PERSONID equal to the user id; the outer
            // finally closes this returned set.
            personSetRemote = ManageUserHelper.getRemoteMboSet(personSetRemote, "PERSONID", "PERSON", userObj.getUid(), userInfo);

            if (personSetRemote.isEmpty()) {

                personMbo = addPersonDetails(srSpecSet, personSetRemote, userObj);
            } else {

                personMbo = personSetRemote.getMbo(0);

                // An existing person is not recreated; its fields are overwritten from the
                // specifications by passing each index of PERSON_COMMON_ATTRIBUTES to
                // updatePersonDetails.
                synchronized (personMbo) {

                    for (int j = 0; j < ManageUserHelper.PERSON_COMMON_ATTRIBUTES.length; j++) {

                        ManageUserHelper.updatePersonDetails(personMbo, srSpecSet, CREATE_USER, j, userObj);
                    }
                }
            }
            // The person is saved before the user set is opened through its USER relation, so the
            // user record is created under a stored person.
            personSetRemote.save();

            MboRemote userMbo = null;

            MboSetRemote userSetRemote = personMbo.getMboSet("USER");
            // User ids are matched in upper case, the same form checkUserAlreadyExists queries;
            // for uid abc01 this looks for ABC01.
            userSetRemote = ManageUserHelper.getRemoteMboSet(userSetRemote, "USERID", "MAXUSER", userObj.getUid().toUpperCase(), userInfo);
            if (userSetRemote.isEmpty()) {

                userMbo = addUser(srSpecSet, userSetRemote, userObj);
            } else {

                userMbo = userSetRemote.getMbo(0);
                synchronized (userMbo) {
                    for (int j = 0; j < ManageUserHelper.USER_COMMON_ATTRIBUTES.length; j++) {

                        ManageUserHelper.updateUserDetails(userMbo, srSpecSet, j, CREATE_USER, userObj);
                    }
                }
            }

            userSetRemote.save();

            // Roles are associated only after the user record is saved, using its unique id, and
            // the directory flag and the LDAPUserManagement instance are passed along.
            ManageUserHelper.associateRoles(userObj, userMbo.getUniqueIDValue(), mxServer, isAppServerSecurityOn, userMagt, SR, true);
            // Attach the user to the specified teams
            String[] team = new String[5];
            team[0] = PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM1);
            team[1] = PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM2);
            team[2] = PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM3);
            team[3] = PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM4);
            team[4] = PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TEAM5);
            // With all five team slots empty the count is zero, and no PERSONGROUPTEAM set is
            // opened.
            int count = ManageUserHelper.getActualCount(team);
            if (count != 0) {
                MboSetRemote personGroupTeamSet = mxServer.getMboSet("PERSONGROUPTEAM", userInfo);
                try {
                    ManageUserHelper.addUserAssociationToTeams((SRRemote) SR, personGroupTeamSet, team, userObj.getUid(), userInfo, count);
                } finally {
                    // The team set is closed even when attaching fails; the exception then passes
                    // through the outer finally, which closes the person set.
                    personGroupTeamSet.close();
                }
            }
        } finally {
            personSetRemote.close();
        }
    }

    /**
     * Adds a new user record: USERID, PERSONID and LOGINID all take the same user id from the
     * UserObject, and every other USER_COMMON_ATTRIBUTES entry is filled by updateUserDetails
     * using its index.
     */
    private MboRemote addUser(MboSetRemote srSpecSet, MboSetRemote userSetRemote, UserObject userObj) throws RemoteException, MXException {
        MboRemote userMbo;
        userMbo = userSetRemote.add();
        userMbo.getThisMboSet().setDMDeploySet(true);
        for (int i = 0; i < ManageUserHelper.USER_COMMON_ATTRIBUTES.length; i++) {
            if ("USERID".equals(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0])) {
                userMbo.setValue(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0], userObj.getUid(), 11L);
            } else if ("PERSONID".equals(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0])) {
                userMbo.setValue(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0], userObj.getUid(), 11L);
            } else if ("LOGINID".equals(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0])) {
                userMbo.setValue(ManageUserHelper.USER_COMMON_ATTRIBUTES[i][0], userObj.getUid(), 11L);
            } else {
                ManageUserHelper.updateUserDetails(userMbo, srSpecSet, i, CREATE_USER, userObj);
            }
        }
        return userMbo;
    }

    /**
     * Adds a new person record whose PERSONID is the user id and whose STATUSDATE is the current
     * time; each remaining PERSON_COMMON_ATTRIBUTES entry is filled by updatePersonDetails using
     * its index.
     */
    private MboRemote addPersonDetails(MboSetRemote srSpecSet, MboSetRemote personSetRemote, UserObject userObj) throws RemoteException, MXException {
        MboRemote personMbo;
        personMbo = personSetRemote.add();
        for (int j = 0; j < ManageUserHelper.PERSON_COMMON_ATTRIBUTES.length; j++) {
            if ("PERSONID".equals(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0])) {
                personMbo.setValue(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0], userObj.getUid());
            } else if ("STATUSDATE".equals(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0])) {
                personMbo.setValue(ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0], new Date());
            } else {
                ManageUserHelper.updatePersonDetails(personMbo, srSpecSet, CREATE_USER, j, userObj);
            }
        }
        return personMbo;
    }

    /**
     * Checks whether the user name already exists in the system.
     * <P>
     * Retrieves the MboSet MAXUSER and checks whether the user name specified is already used to select a record from the
     * MAXUSER object. If the userName already exists it throws an MXApplicationException.
     * 
     * @param user UserObject. The user to be created.
     * @param mxserver MXServer.
     * @exception MXException.
     * @exception RemoteException.
     */
    protected void checkUserAlreadyExists(UserObject user, MXServer mxserver) throws RemoteException, MXException {
        MboSetRemote userSet = mxserver.getMboSet("MAXUSER", mxserver.getSystemUserInfo());
        try {
            SqlFormat sqf = new SqlFormat(mxserver.getSystemUserInfo(), "userid = :1");
            // The id is bound in upper case, so uid abc01 queries userid = 'ABC01'; reset then
            // runs the query with the new where clause.
            sqf.setObject(1, "MAXUSER", "USERID", user.getUid().toUpperCase());
            userSet.setWhere(sqf.format());
            userSet.reset();

            if (!userSet.isEmpty()) {
                MboRemote userMbo = userSet.getMbo(0);
                // The status is translated through the MAXUSERSTATUS domain to its internal value
                // before the comparison. A deleted match gets its own message with no parameters,
                // and any other match reports the id.
                if (mxserver.getMaximoDD().getTranslator().toInternalString("MAXUSERSTATUS", userMbo.getString("status"), userMbo).equals("DELETED")) {
                    throw new MXApplicationException("signature", "userAlreadyExistsDeleted");
                } else {
                    Object[] params = {user.getUid()};
                    throw new MXApplicationException("signature", "userAlreadyExists", params);
                }
            }
        } finally {
            // Closed whether the lookup finds a match, finds none or throws.
            userSet.close();
        }
    }

}
