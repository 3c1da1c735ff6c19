/*
 * Creates a team from a service request's specification rows and adds the users listed there as
 * members. The request is moved to approved, and ManageUserHelper.createNewTeam builds the team
 * record, which is saved before any member is added. Up to fifteen user ids are then read from the
 * specifications, and each is added to the team's member set with its own sequence number and
 * saved. The PERSONGROUP and PERSONGROUPTEAM sets opened here are closed in a finally block
 * whether the action succeeds or fails.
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
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This is the action class for creating a team and adding the listed users to it.
 * The action is tightly coupled with the Service Request Classifications, if this class is used for a non SR Object, 
 * it will throw an error.
 */
public class PMRDPCreateTeamAction implements ActionCustomClass, MboConstants {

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
    private static final Class CLASS = PMRDPCreateTeamAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";


    /**
     * Creates the team from the SR specifications, adds the users listed there as team members
     * and performs write to the database.
     */
    @Override
    public void applyCustomAction(MboRemote SR, final Object[] params) throws MXException, RemoteException {

        final String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        PMRDPActionUtilities.changeSRtoAPPR((SRRemote) SR);
        MXServer mxServer = MXServer.getMXServer();
        String classification = SR.getString("CLASSIFICATIONID");
        String srId = SR.getString("TICKETID");

        // An empty classification is only logged and written to the work log here; execution
        // continues to the specification lookup.
        if (StringUtil.isEmpty(classification))
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSIFICATIONID must not be empty");
            WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[] { srId, "CLASSIFICATIONID" }, (SRRemote) SR);
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

        MboSetRemote srSpecSet = SR.getMboSet("SRSPECCLASS");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet =" + (srSpecSet == null ? 0 : srSpecSet.count()));

        //Get user info
        UserInfo user = SR.getUserInfo();

        // Both sets are opened with the request's UserInfo and are closed together in the outer
        // finally.
        MboSetRemote personGroupSetRemote = mxServer.getMboSet("PERSONGROUP", user);
        MboSetRemote personInGroupRemote = mxServer.getMboSet("PERSONGROUPTEAM", user);
        MboRemote personGroupMbo = null;
        try {

        // A failure creating or saving the team is written to the request's work log with the
        // exception's group, key and parameters, then rethrown, so no members are added.
        try {
            personGroupMbo = ManageUserHelper.createNewTeam(srSpecSet, personGroupSetRemote);
            personGroupSetRemote.save();

        } catch (MXException e) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error while creating team  :" + e.getMessage());
            WorkorderHelper.addMessagesToServiceRequestWorkLog(e.getErrorGroup(), e.getErrorKey(), e.getParameters(), (SRRemote) SR);
            throw e;
        }
        MboSetRemote teamSetRemote = personGroupMbo.getMboSet("ALLPERSONGROUPTEAM");
        ArrayList<String> userList = new ArrayList<String>();
        userList = userDetails(srSpecSet);

        // add members to group 
        int seqnoToAssign = ManageUserHelper.generateSequence(teamSetRemote);

        for (int seq = 0; seq < userList.size(); seq++) {
            // Re-evaluated on each pass, after the previous member was added and saved to the same
            // set; the result picks 0 or 1 as the last argument to addMembersInTeam.
            boolean isDefault = ManageUserHelper.isDefaultCheck(teamSetRemote);

            if (isDefault) {
                ManageUserHelper.addMembersInTeam(teamSetRemote, personGroupMbo, userList.get(seq), seqnoToAssign, 0);
            } else {
                ManageUserHelper.addMembersInTeam(teamSetRemote, personGroupMbo, userList.get(seq), seqnoToAssign, 1);
            }
            // Each member is saved as soon as it is added, so a failure on a later user leaves the
            // earlier members stored.
            teamSetRemote.save();
            seqnoToAssign++;
        }

        personInGroupRemote.save();
        } finally {
            personGroupSetRemote.close();
            personInGroupRemote.close();
        }
        // Reached only when no exception was thrown.
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }

    /**
     * This method returns a list of users added for team creation
     * 
     * @param srSpecSet
     * @throws RemoteException
     * @throws MXException
     */
    private ArrayList<String> userDetails(MboSetRemote srSpecSet) throws RemoteException, MXException {

        final String METHOD = "userDetails";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        //add all the users details in an arraylist 
        ArrayList<String> userList = new ArrayList<String>();
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER01, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER02, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER03, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER04, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER05, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER06, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER07, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER08, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER09, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER10, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER11, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER12, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER13, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER14, userList);
        addToUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_USER15, userList);

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "User count to add in team =" + userList.size());
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
        return userList;
    }

    /**
     * If the User is non null or non empty adds the user to the user list
     * 
     * @param srSpecSet
     * @param enumConst
     * @param userList
     * @throws RemoteException
     * @throws MXException
     */
    private void addToUserList(MboSetRemote srSpecSet, Enum<?> enumConst, List<String> userList) throws RemoteException, MXException {
        // Duplicate ids are not filtered, so an id entered in two fields is added twice.
        String user = PMRDPActionUtilities.getStringMboValue(srSpecSet, enumConst);
        if (!StringUtil.isEmpty(user)) {
            userList.add(user);
        }
    }
}
