/*
 * Carries out a Modify Team service request: it reads a team id from the SR's SRSPECCLASS rows,
 * loads the PERSONGROUP with that PERSONGROUPID, and passes it to modifyPersonGroup.
 * modifyPersonGroup overwrites the project account and the description only when the SR gives
 * non-empty values. It then reads fifteen user and action field pairs through collectUserList into
 * an add list and a remove list. Removals run first, and each one deletes the matching
 * PERSONGROUPTEAM row and saves at once. Additions then go through ManageUserHelper into the
 * group's ALLPERSONGROUPTEAM set. applyCustomAction saves the group set and closes both sets it
 * opened in a finally block.
 */
package com.ibm.ism.pmrdp.action.user;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PMRDPModifyTeamAction implements ActionCustomClass, MboConstants {
  /** Copyright Statement */
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
                                      + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
                                      + "All Rights Reserved\n"
                                      + "US Government Users Restricted Rights - Use, duplication or\n"
                                      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private final static Class CLASS = PMRDPModifyTeamAction.class;
  private final static String LOGGER = "maximo.application.pmzhb";

  /**
   * Method applyCustomAction is called from action Modify Team and updates the team's attributes
   * and members.
   * 
   * @param SR
   *          Service Request(SR) MboRemote.
   * @param params
   */
  public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException {
    final String METHOD = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    // changeSRtoAPPR runs before the classification is read, so its effect stays whatever happens
    // later in the action.
    PMRDPActionUtilities.changeSRtoAPPR((SRRemote) SR);
    final MXServer mxServer = MXServer.getMXServer();

    String classification = SR.getString("CLASSIFICATIONID");
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);
    final MboSetRemote srSpecSet = SR.getMboSet("SRSPECCLASS");

    LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet ="
                                               + ((srSpecSet == null) ? 0 : srSpecSet.count()));

    final String srId = SR.getString("TICKETID");

    if (StringUtil.isEmpty(classification)) {
      LogHelper
          .errorNote(LOGGER, CLASS, METHOD,
              "Service Request attribute CLASSIFICATIONID must not be empty");

      // The work-log message CTJZH8278E gets the SR ticket id and the attribute name as its
      // arguments.
      WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E",
          new Object[] {srId, "CLASSIFICATIONID"}, (SRRemote) SR);
    }

    // The SR's own user context opens both MboSets below, so lookups and saves run under the
    // requester's context.
    final UserInfo user = SR.getUserInfo();
    MboRemote personGroupMbo = null;

    // The team id comes from the SR specification as an int; for example 5 gives the clause
    // "PERSONGROUPID = 5".
    final int teamId = PMRDPActionUtilities
        .getIntMboValue(srSpecSet,
            RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_TEAM_ID);

    LogHelper.debugNote(LOGGER, CLASS, METHOD, "teamId of team for modify = " + teamId);

    final MboSetRemote personGroupSetRemote = mxServer.getMboSet("PERSONGROUP", user);
    final MboSetRemote personInGroupRemote = mxServer.getMboSet("PERSONGROUPTEAM", user);
    try {
      personGroupSetRemote.setWhere("PERSONGROUPID = " + teamId);
      personGroupSetRemote.reset();

      // A team id with no matching group raises CTJZH8025E with the id as text, and the finally
      // block still closes both sets.
      if (personGroupSetRemote.isEmpty()) {
        throw new MXApplicationException("ctjzh", "CTJZH8025E", new Object[] {teamId + ""});
      }

      personGroupMbo = personGroupSetRemote.getMbo(0);

      // All attribute and membership changes are made on this one loaded group row and its related
      // sets.
      modifyPersonGroup(srSpecSet, personGroupMbo);

      // Saving the group set writes the new description and project account; the second set is
      // saved the same way before both are closed.
      personGroupSetRemote.save();
      personInGroupRemote.save();
    } finally {
      // Closing in finally releases both sets whether the update succeeds or an exception escapes.
      personGroupSetRemote.close();
      personInGroupRemote.close();
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
  }

  /**
   * Helper method for modify team
   * */
  private void modifyPersonGroup(MboSetRemote srSpecSet, MboRemote personGroupMbo)
      throws RemoteException, MXException {
    final String METHOD = "modifyPersonGroup";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    // Users are kept in the order their fields are read, and duplicates are kept, so a name listed
    // twice is handled twice.
    final ArrayList<String> userAddList = new ArrayList<String>();
    final ArrayList<String> userRemoveList = new ArrayList<String>();

    final String description = PMRDPActionUtilities.getStringMboValue(srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_TEAM_DESCRIPTION);
    final String projectAccount = PMRDPActionUtilities.getStringMboValue(srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCPR_PROJECTACCOUNT);
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "new PROJECTACCOUNT of team is '" + projectAccount);
    // An empty value leaves the current project account unchanged, so the SR can change one
    // attribute without clearing the other.
    if (!StringUtil.isEmpty(projectAccount)) {
      personGroupMbo.setValue("PMRDPPROJECTACCOUNT", projectAccount);
    }

    if (!StringUtil.isEmpty(description)) {
      personGroupMbo.setValue("DESCRIPTION", description);
    }

    // The fifteen slots are read in order 01 to 15; each slot pairs a user field with its action
    // field, and empty user fields add nothing to either list.
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER01,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION01,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER02,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION02,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER03,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION03,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER04,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION04,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER05,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION05,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER06,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION06,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER07,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION07,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER08,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION08,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER09,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION09,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER10,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION10,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER11,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION11,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER12,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION12,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER13,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION13,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER14,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION14,
        userAddList, userRemoveList);
    collectUserList(
        srSpecSet,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER15,
        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION15,
        userAddList, userRemoveList);

    LogHelper.debugNote(LOGGER, CLASS, METHOD,
        "number of users to add in team = " + userAddList.size());
    LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of users to remove from team = "
                                               + userRemoveList.size());

    // Removals run before additions, so a user named for both removal and adding ends up as a
    // member again.
    removeUserFromGroups(personGroupMbo, userRemoveList);

    addUserInGroups(personGroupMbo, userAddList);

    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
  }

  /**
   * Reads one user name and its action code from the specification rows. A non-empty name goes to
   * the add list when the code is 1 and to the remove list for any other code. For example ("u1",
   * 1) adds u1, ("u2", 0) removes u2, and ("", 1) is ignored.
   */
  protected void collectUserList(MboSetRemote srSpecSet, Enum<?> constUser,
      Enum<?> constUserAction, List<String> userAddList, List<String> userRemoveList)
      throws RemoteException, MXException {
    final String user = PMRDPActionUtilities.getStringMboValue(srSpecSet, constUser);
    final int userAction = PMRDPActionUtilities.getIntMboValue(srSpecSet, constUserAction);

    if (!StringUtil.isEmpty(user)) {
      // Only code 1 means add; 0, 2 or any other value counts as remove.
      if (userAction == 1) {
        userAddList.add(user);
      } else {
        userRemoveList.add(user);
      }
    }
  }

  /**
   * Helper method of modify team
   * */
  private void addUserInGroups(MboRemote personGroupMbo, ArrayList<String> userAddList)
      throws RemoteException, MXException {
    final String METHOD = "addUserInGroups";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    final MboSetRemote personInTeamSet = personGroupMbo.getMboSet("ALLPERSONGROUPTEAM");
    // A sequence number and the default check are worked out again from the current team set for
    // each user instead of once before the loop.
    for (int i = 0; i < userAddList.size(); i++) {
      final int seqnoToAssign = ManageUserHelper.generateSequence(personInTeamSet);
      final boolean isDefault = ManageUserHelper.isDefaultCheck(personInTeamSet);
      // When isDefaultCheck is true for the set, the new member gets 0 as the last argument,
      // otherwise 1.
      if (isDefault) {
        ManageUserHelper.addMembersInTeam(personInTeamSet, personGroupMbo, userAddList.get(i),
            seqnoToAssign, 0);
      } else {
        ManageUserHelper.addMembersInTeam(personInTeamSet, personGroupMbo, userAddList.get(i),
            seqnoToAssign, 1);
      }
      LogHelper.debugNote(LOGGER, CLASS, METHOD, userAddList.get(i) + " User Added in Team "
                                                 + personGroupMbo.getString("PERSONGROUP"));
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
  }

  /**
   * Helper method of modify team
   * */
  private void removeUserFromGroups(MboRemote personGroupMbo, ArrayList<String> userRemoveList)
      throws RemoteException, MXException {
    final String METHOD = "removeUserFromGroups";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
    for (int i = 0; i < userRemoveList.size(); i++) {
      // Single quotes in the user name are doubled so the name stays one SQL string literal; for
      // example a'b becomes a''b.
      final String strWhere = " RESPPARTY = '" + userRemoveList.get(i).replace("'", "''")
                              + "' AND PERSONGROUP = '"
                              + personGroupMbo.getString("PERSONGROUP") + "' ";
      // The related set's name includes the group name, so each group gets its own temporary set,
      // and the where clause is set again and reloaded before use.
      final MboSetRemote teamTestSet = ((Mbo) personGroupMbo).getMboSet("$temptTeamTest"
                                                                        + personGroupMbo
                                                                            .getString("PERSONGROUP"),
          "PERSONGROUPTEAM", strWhere);
      teamTestSet.setWhere(strWhere);
      teamTestSet.reset();
      // If the user is not in the team, nothing is deleted; otherwise only the first matching row
      // is removed after GROUPDEFAULT is cleared.
      if (!teamTestSet.isEmpty()) {
        final MboRemote groupMemMbo = teamTestSet.getMbo(0);
        groupMemMbo.setValue("GROUPDEFAULT", false, 11L);
        groupMemMbo.delete(11L);
      }
      // The set is saved on every pass, so each removal is written before the next user is
      // processed.
      teamTestSet.save();
      LogHelper.debugNote(LOGGER, CLASS, METHOD, userRemoveList.get(i)
                                                 + " User removed from Team "
                                                 + personGroupMbo.getString("PERSONGROUP"));
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
  }

}
