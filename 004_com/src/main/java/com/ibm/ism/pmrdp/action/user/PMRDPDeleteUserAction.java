/*
 * Carries out a Delete User service request: after passing the SR to changeSRtoAPPR, it reads the
 * target MAXUSERID from the SR's SRSPECCLASS rows and loads that user. When application-server
 * security is on, it removes the user's LDAP entry. It then prefixes the linked person's primary
 * email with its PERSONUID and deletes every team membership reached through the person's
 * PERSONGROUPVIEW rows. Last, it sets the translated statuses DELETED and INACTIVE on the user and
 * the person. User and person edits are written only by the two saves at the end, while team
 * deletions are saved one by one as removeUserFromAllTeams finds them.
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

public class PMRDPDeleteUserAction implements ActionCustomClass, MboConstants {
  /** Copyright Statement */
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
                                      + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
                                      + "All Rights Reserved\n"
                                      + "US Government Users Restricted Rights - Use, duplication or\n"
                                      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private final static Class CLASS = PMRDPDeleteUserAction.class;
  private final static String LOGGER = "maximo.application.pmzhb";

  /**
   * Method applyCustomAction is called from action Delete User; it removes the user from LDAP and
   * all teams and marks the user as deleted and the person as inactive.
   * 
   * @param sr
   *          Service Request(SR) MboRemote.
   * @param params
   */
  public void applyCustomAction(MboRemote sr, Object[] params) throws MXException,
      RemoteException {
    final String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    // changeSRtoAPPR runs before any check, so its effect stays even when the action ends early at
    // the empty-classification test below.
    PMRDPActionUtilities.changeSRtoAPPR((SRRemote) sr);

    String classification = sr.getString("CLASSIFICATIONID");
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

    final MXServer mxServer = MXServer.getMXServer();
    final MboSetRemote srSpecSet = sr.getMboSet("SRSPECCLASS");

    LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet ="
                                               + ((srSpecSet == null) ? 0 : srSpecSet.count()));

    final String srId = sr.getString("TICKETID");

    // An empty classification writes a message to the SR work log and ends the action; the user
    // is not deleted.
    if (StringUtil.isEmpty(classification)) {
      LogHelper
          .errorNote(LOGGER, CLASS, METHOD,
              "Service Request attribute CLASSIFICATIONID must not be empty");

      WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E",
          new Object[] {srId, "CLASSIFICATIONID"}, (SRRemote) sr);
      return;
    }

    // The user context of the first specification row is used for every later MboSet lookup, so
    // all queries and saves run under that context.
    final UserInfo userInfo = srSpecSet.getMbo(0).getUserInfo();
    final Integer userId = PMRDPActionUtilities
        .getIntMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_REMOVE_USER.PMRDPCLCUSR_USER_ID);
    // The id is joined into the clause as it is; for example a user id of 17 gives "MAXUSERID =
    // 17", and the first matching row is taken as the user to delete.
    final String whereClause = "MAXUSERID = " + userId;

    final MboSetRemote userSet = mxServer.getMboSet("MAXUSER", userInfo);
    userSet.setWhere(whereClause);
    userSet.reset();
    final MboRemote userMbo = userSet.getMbo(0);
    final LDAPUserManagement userRemove = new LDAPUserManagement();

    // deleting user from LDAP
    boolean isAppServerSecurityOn = mxServer.getMXServerInfo().useAppServerSecurity();
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAppServerSecurityOn =" + isAppServerSecurityOn);
    if (isAppServerSecurityOn) {
      try {
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to delete user entry from LDAP");
        // The LDAP entry is looked up by the USERID string of the loaded MAXUSER row, not by the
        // numeric MAXUSERID read from the SR.
        userRemove.deleteUser(userMbo.getString("USERID"), userInfo);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Successfuly deleted "
                                                   + userMbo.getString("USERID") + "from LDAP");
      } catch (NamingException e) {
        LogHelper.errorNote(LOGGER, CLASS, METHOD, e.getMessage());
        // A NamingException becomes CTJZH8023E carrying the LDAP message, which ends the action
        // before any email, team or status change is made.
        throw new MXApplicationException("ctjzh", "CTJZH8023E", new Object[] {e.getMessage()}, e);
      }
    }

    LogHelper.debugNote(LOGGER, CLASS, METHOD, "user deleted successfuly");

    final MboSetRemote personSet = userMbo.getMboSet("PERSON");
    LogHelper
        .debugNote(LOGGER, CLASS, METHOD, "count for personSet = " + personSet.count());

    final MboRemote person = personSet.getMbo(0);
    // Prefixing with the PERSONUID keeps the old address readable but changes its value; for
    // example PERSONUID 42 with email "mail" gives "42-mail".
    final String replacedEmail = person.getInt("PERSONUID") + "-" + person.getString("PRIMARYEMAIL");
    person.setValue("PRIMARYEMAIL", replacedEmail);

    MboSetRemote personGroupViewSet = mxServer.getMboSet("PERSONGROUPVIEW", userInfo);
    // The view set is narrowed to rows whose PERSONID matches this person, so it lists only the
    // groups this person belongs to.
    personGroupViewSet = ManageUserHelper.getRemoteMboSet(personGroupViewSet, "PERSONID",
        "PERSONGROUPVIEW", person.getString("PERSONID"), userInfo);

    removeUserFromAllTeams(person, personGroupViewSet, userInfo);

    ManageUserHelper.setTranslatedDomainValue(userMbo, "MAXUSERSTATUS", "STATUS", "DELETED");
    ManageUserHelper.setTranslatedDomainValue(person, "PERSONSTATUS", "STATUS", "INACTIVE");

    // The user set is saved before the person set; the person's email and status edits are written
    // only by the second save.
    userSet.save();
    personSet.save();
    personGroupViewSet.close();
    userSet.close();
  }

  /**
   * Helper Method to remove user from all the team.
   * */
  private void removeUserFromAllTeams(MboRemote personMbo, MboSetRemote personGroupViewSet,
      UserInfo userInfo) throws RemoteException, MXException {
    // For each group row in the view set, looks up the PERSONGROUP with that name and deletes this
    // person's membership row from its team set. One lookup set is reused across iterations.
    MboSetRemote personGroupTeamSet = null;
    MboSetRemote personGroupSet = MXServer.getMXServer().getMboSet("PERSONGROUP", userInfo);
    for (int j = 0; j < personGroupViewSet.count(); j++) {
      // Each pass re-points the same set at the group named in view row j, and reset reloads it
      // before the emptiness test.
      personGroupSet = ManageUserHelper.getRemoteMboSet(personGroupSet, "PERSONGROUP",
          "PERSONGROUP", personGroupViewSet.getMbo(j).getString("PERSONGROUP"), userInfo);
      personGroupSet.reset();
      if (!personGroupSet.isEmpty()) {
        final MboRemote personGroupMbo = personGroupSet.getMbo(0);
        personGroupTeamSet = personGroupMbo.getMboSet("ALLPERSONGROUPTEAM");
        // Groups with no team rows at all are skipped.
        if (!personGroupTeamSet.isEmpty()) {
          // The team set is narrowed to rows whose RESPPARTY equals the person's PERSONID, so only
          // the first such row is changed.
          personGroupTeamSet = ManageUserHelper.getRemoteMboSet(personGroupTeamSet, "RESPPARTY",
              "PERSONGROUPTEAM", personMbo.getString("PERSONID"), userInfo);
          personGroupTeamSet.reset();
          final MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(0);
          // GROUPDEFAULT is cleared before the delete, and each deletion is saved right away
          // inside the loop instead of at the caller's final save.
          personGroupTeamMbo.setValue("GROUPDEFAULT", false, 11L);
          personGroupTeamMbo.delete(11L);
          personGroupTeamSet.save();
        }
      }
    }
    // Only the group lookup set is closed here; the team sets taken from each group are not closed
    // in this method.
    personGroupSet.close();
  }

}
