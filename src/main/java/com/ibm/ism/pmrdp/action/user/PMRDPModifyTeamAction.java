/*
 * Applies a "modify team" service request to an existing person group. applyCustomAction first
 * passes the SR to PMRDPActionUtilities.changeSRtoAPPR. It then reads the SRSPECCLASS attributes,
 * finds the PERSONGROUP row whose id matches the requested team id, and hands it to
 * modifyPersonGroup. modifyPersonGroup updates the description and project account, and sorts up
 * to fifteen user/action slots into add and remove lists. The users in the remove list are taken
 * out of the team first, then the users in the add list are added, both through ManageUserHelper.
 * The group set is saved last, and both opened sets are closed even when a step throws.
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
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom action implementation
 *
 */

public class PMRDPModifyTeamAction implements ActionCustomClass, MboConstants {

	// Constants
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	// Class and Logger constants
	private static final Class CLASS = PMRDPModifyTeamAction.class;
	/**
	 * Logger name shared by every LogHelper call in this class, with CLASS and a per-method METHOD
	 * string.
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	@Override
	public void applyCustomAction(MboRemote SR, Object[] params)
			throws MXException,
			java.rmi.RemoteException {
		final String METHOD = "applyCustomAction";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// The SR is passed to changeSRtoAPPR before any spec attribute is read or any team is
		// looked up.
		PMRDPActionUtilities.changeSRtoAPPR((SRRemote) SR);
		MXServer mxServer = MXServer.getMXServer();
		
		String classification = SR.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);
		// Every spec value below (team id, description, project account, user slots) is read from
		// this one SRSPECCLASS set through PMRDPActionUtilities.
		MboSetRemote srSpecSet = SR.getMboSet("SRSPECCLASS");		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet =" + ( srSpecSet==null?0: srSpecSet.count() ) );		
		String srId = SR.getString("TICKETID");
		
		// An empty classification is only logged and written to the SR work log as CTJZH8278E,
		// with the ticket id and attribute name. Execution does not stop here.
		if (StringUtil.isEmpty(classification)) {
			// no classification ID was set
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSIFICATIONID must not be empty");
			WorkorderHelper.addMessagesToServiceRequestWorkLog(
					"CTJZH8278E",
					new Object[] { srId, "CLASSIFICATIONID" },
					(SRRemote) SR);
		}
		
		UserInfo  user = SR.getUserInfo();
		MboRemote  personGroupMbo = null;
		// The team id is read as an int from the spec set and then used directly as the
		// PERSONGROUPID key.
		int teamId = PMRDPActionUtilities.getIntMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_TEAM_ID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "teamId of team for modify = " + teamId);		
		
		// Both sets are opened from MXServer with the SR's UserInfo. They are owned by this
		// method, so the finally block must close them.
		MboSetRemote personGroupSetRemote = mxServer.getMboSet("PERSONGROUP", user);
		MboSetRemote personInGroupRemote = mxServer.getMboSet("PERSONGROUPTEAM", user);
		try {
			// teamId is an int, so the clause is purely numeric. For example, 42 yields
			// "PERSONGROUPID = 42". reset() re-queries the set with the new clause before isEmpty
			// is checked.
			personGroupSetRemote.setWhere("PERSONGROUPID = " + teamId);
			personGroupSetRemote.reset();
			// When no group matches, CTJZH8025E is thrown with the id as a string. The finally
			// block still closes both sets.
			if (personGroupSetRemote.isEmpty()) {
				throw new MXApplicationException("ctjzh", "CTJZH8025E",
						new Object[] { ""+teamId });
			} else {
				personGroupMbo = personGroupSetRemote.getMbo(0);
			}		

			// All edits are made on personGroupMbo, which belongs to personGroupSetRemote. Saving
			// that set afterwards persists the description and project account changes.
			modifyPersonGroup(srSpecSet, personGroupMbo);
		
			personGroupSetRemote.save();
			personInGroupRemote.save();
		} finally {
			// Runs on success and on any exception, including the not-found error above.
			personGroupSetRemote.close();
			personInGroupRemote.close();
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	private void modifyPersonGroup(MboSetRemote srSpecSet,
			MboRemote personGroupMbo) throws RemoteException, MXException {
		final String METHOD = "modifyPersonGroup";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// Filled by collectUserList from the fifteen slots. A user named in two slots appears
		// twice in a list.
		ArrayList<String> userAddList = new ArrayList<String>(); // Users list to add in team
		ArrayList<String> userRemoveList = new ArrayList<String>(); // Users list to remove from team

		String description = PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_TEAM_DESCRIPTION);
		String projectAccount = PMRDPActionUtilities.getStringMboValue(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCPR_PROJECTACCOUNT);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "new PROJECTACCOUNT of team is '" +  projectAccount);
		// Empty spec values leave the group's current project account or description unchanged
		// rather than clearing them.
		if (!StringUtil.isEmpty(projectAccount)) {
			personGroupMbo.setValue("PMRDPPROJECTACCOUNT", projectAccount ); 		
		}
		if (!StringUtil.isEmpty(description)) {
			personGroupMbo.setValue("DESCRIPTION", description); 		
		}

		// users in a team
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER01, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION01, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER02, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION02, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER03, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION03, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER04, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION04, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER05, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION05, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER06, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION06, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER07, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION07, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER08, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION08, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER09, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION09, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER10, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION10, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER11, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION11, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER12, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION12, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER13, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION13, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER14, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION14, userAddList, userRemoveList ); 
		collectUserList(srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USER15, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_TEAM.PMRDPCLCUSR_USERACTION15, userAddList, userRemoveList ); 

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of users to add in team = " + userAddList.size());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "number of users to remove from team = "+ userRemoveList.size());
		// Removal runs before addition. A user listed in one slot as remove and in another as add
		// is therefore removed and then added back.
		removeUserFromGroups(personGroupMbo, userRemoveList);
		addUserInGroups(personGroupMbo, userAddList);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * @param srSpecSet --- srSpecClass instance set
	 * @param constUser --- attribute user constant
	 * @param constUserAction --- attribute user action constant
	 * @param userAddList --- list to collect users to add
	 * @param userRemoveList --- list to collect user to remove
	 * @throws RemoteException 
	 * @throws MXException
	 */
	protected void collectUserList(MboSetRemote srSpecSet, Enum<?> constUser,
			Enum<?> constUserAction, List<String> userAddList,
			List<String> userRemoveList) throws RemoteException, MXException {
		
		// Reads one user slot and its action. A slot with an empty user is skipped whatever its
		// action value is.
		String user = PMRDPActionUtilities.getStringMboValue(srSpecSet, constUser);
		int userAction = PMRDPActionUtilities.getIntMboValue(srSpecSet, constUserAction);		
		if (!StringUtil.isEmpty(user)) {
			// Only action 1 means add. Any other value, such as 0 or 2, puts the user in
			// userRemoveList.
			if (userAction == 1 ) {
				userAddList.add(user);
			} else {
				userRemoveList.add(user);				
			}
		}		
	}
	
	/**
	 * Method to add users in Team
	 * 
	 * @param std_mbo
	 * @param userAddList
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void addUserInGroups(MboRemote std_mbo,
			ArrayList<String> userAddList) throws RemoteException,
			MXException {
		final String METHOD = "addUserInGroups";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// New members go into the group's ALLPERSONGROUPTEAM child set. That set is not saved here
		// and is left to the caller's save of the group.
		MboSetRemote personInTeamSet = std_mbo.getMboSet("ALLPERSONGROUPTEAM");
		for (int i = 0; i < userAddList.size(); i++) {
			// The sequence number is recomputed inside the loop rather than once. This way each
			// call sees the set as left by the previous addMembersInTeam call.
			int seqnoToAssign = ManageUserHelper
					.generateSequence(personInTeamSet);
			// The last argument to addMembersInTeam is 0 when isDefaultCheck returns true for the
			// current set, and 1 otherwise.
			boolean isDefault = ManageUserHelper.isDefaultCheck(personInTeamSet);
			if (isDefault)
				ManageUserHelper.addMembersInTeam(personInTeamSet, std_mbo,
						userAddList.get(i), seqnoToAssign, 0);
			else
				ManageUserHelper.addMembersInTeam(personInTeamSet, std_mbo,
						userAddList.get(i), seqnoToAssign, 1);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, userAddList.get(i)+ " User Added in Team "+ std_mbo.getString("PERSONGROUP"));
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

	}

	/**
	 * Method to remove users from team
	 * 
	 * @param std_mbo
	 * @param userRemoveList
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void removeUserFromGroups(MboRemote std_mbo,
			ArrayList<String> userRemoveList) throws RemoteException,
			MXException {
		final String METHOD = "removeUserFromGroups";
		LogHelper
				.debugEntry(LOGGER, CLASS, METHOD, null);

		// MAXUSER is queried separately to obtain the user record that removeUserFromTeam expects,
		// looked up by person id.
		MboSetRemote mxUserMboSet = MXServer.getMXServer().getMboSet("MAXUSER", std_mbo.getUserInfo());	 
		// The same team child set is reused for every removal and saved once after the loop.
		MboSetRemote personGroupTeamSet = std_mbo.getMboSet("ALLPERSONGROUPTEAM");
		for (int i = 0; i < userRemoveList.size(); i++) {
			// quotes in the person id are doubled so they stay inside the literal
			mxUserMboSet.setWhere("personid = '"+userRemoveList.get(i).replace("'", "''")+"'");
			// reset() applies the new where clause before getMbo(0) reads the first matching user.
			mxUserMboSet.reset();
			MboRemote mxUserMbo = mxUserMboSet.getMbo(0); 
			ManageUserHelper.removeUserFromTeam(mxUserMbo, std_mbo.getString("PERSONGROUP"), personGroupTeamSet);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, userRemoveList.get(i)+ " User removed from Team "+ std_mbo.getString("PERSONGROUP"));
		}
		// This explicit save persists the removals before addUserInGroups runs and before the
		// caller saves the group set.
		personGroupTeamSet.save();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

	}

}
