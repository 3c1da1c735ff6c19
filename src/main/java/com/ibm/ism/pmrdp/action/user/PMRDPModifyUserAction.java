/*
 * Carries out a modify-user service request. It moves the request to APPR, reads the new user
 * details from the request's specification attributes into a UserObject, and finds the MAXUSER
 * record by user id, stopping on a missing or inactive user. It then saves the user attributes,
 * the password, the person attributes, the LDAP entry (only when application server security is
 * on), the roles and the team memberships, in that order. Five fixed team/action attribute pairs
 * are split into add and remove lists. The password values are cleared from the request's
 * specification at the end.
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
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs as a custom action on a service request record, so applyCustomAction is its only entry
 * point.
 */
public class PMRDPModifyUserAction implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd.\n5724-W78\n"
			+ "(C) Copyright Sample Software Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.";
	private static final Class CLASS=PMRDPModifyUserAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	private  static final String MODIFY_USER ="ModifyUser";
	/**
	 * Team action codes read from the specification; a value other than ADD or REMOVE leaves that
	 * team untouched.
	 */
	private static final int ADD = 1 ;
	private static final int REMOVE = -1 ;
    
	public void applyCustomAction(MboRemote sr, Object[] params)
			throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		//change the STATUS of the sr to APPR
		PMRDPActionUtilities.changeSRtoAPPR((SRRemote) sr);

		String classification = sr.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = "+classification);
		String srId = sr.getString("TICKETID");
		
		// An empty classification is logged and written to the work log, and ends the action,
		// since there are no specification attributes to work from.
		if (StringUtil.isEmpty(classification)) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Service Request attribute CLASSIFICATIONID must not be empty");
			WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8278E", new Object[]{srId,"CLASSIFICATIONID"}, (SRRemote)sr);
			return;
		}

		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote srSpecSet = sr.getMboSet("SRSPECCLASS");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSet ="
				+ ((srSpecSet == null) ? 0 : srSpecSet.count()));
		// The user info comes from the first specification row, so the SRSPECCLASS set must hold
		// at least one row; the null test in the log above does not guard this call.
		UserInfo userInfo = srSpecSet.getMbo(0).getUserInfo();
		UserObject userObj = new UserObject();
		LDAPUserManagement userMagt =new LDAPUserManagement();
		
		//get the modified user details from sr spec attributes
		ManageUserHelper.loadValuesForModifyUser(srSpecSet, userObj);
		
		//make a query to retrieve user with the matching user id 
        SqlFormat userIdFormat = new SqlFormat(userInfo, "MAXUSERID = :1");
        // The user id is bound as a parameter through SqlFormat rather than concatenated into the
        // where clause.
        userIdFormat.setObject(1, "MAXUSER", "MAXUSERID", String.valueOf(userObj.getUserID()));
        String whereClause =  userIdFormat.format();
        
        //fetch the user to be modified 
		MboSetRemote userSet =     mxServer.getMboSet("MAXUSER", userInfo);
		userSet.setWhere(whereClause);
		userSet.reset();
		// Taking row 0 assumes MAXUSERID matches at most one user.
		MboRemote userMbo = userSet.getMbo(0); 
		// A user id that matches no user is rejected before any record is changed.
		if (userMbo == null) {
			throw new MXApplicationException("system", "norecord", new Object[] {"MAXUSER", "" + userObj.getUserID()});
		}
		
		// The login id is copied into the UserObject here because the LDAP update and its log
		// message identify the user by it.
		userObj.setUid(userMbo.getString("LOGINID"));
		
		//check if the user has been marked as inactive
		boolean isUserDeleted = ManageUserHelper.isUserDeleted(userMbo);
		
		if (isUserDeleted) {
			throw new MXApplicationException("ctjzh", "CTJZH8028E", new Object[] {
				    userMbo.getString("LOGINID") });
		}
		
		MboSetRemote personSet = userMbo.getMboSet("PERSON");
		MboRemote person = personSet.getMbo(0);
		
		// The email check runs before any record is changed, so a clash stops the action with
		// nothing saved.
		ManageUserHelper.checkEmailExists(userObj.getEmailAddress(),person.getString("PERSONID"),mxServer);
		
		synchronized (userMbo) {

			/**
			 * Populate the Maximo MAXUSER object with the common user attributes
			 */
			for (int i = 0; i < ManageUserHelper.USER_COMMON_ATTRIBUTES.length; i++) {
				// updateUserDetails is driven by the attribute index, so the loop bound must match
				// the length of USER_COMMON_ATTRIBUTES.
				ManageUserHelper.updateUserDetails(userMbo, srSpecSet, i,MODIFY_USER,userObj);
				
			}
		}
		// The user attributes are saved before the password step, which works on a separate
		// MAXUSER set fetched by unique id.
		userSet.save();
		
		
		/*
		 * If the user enters a new Maximo password, it is set on the user
		 * through a new MAXUSER MboSet in system scope.
		 */
		String password = userObj.getUserPassword();
		
		// The password is changed only when it is non-empty and differs from the
		// stored value. It is written through a MAXUSER set opened with the system user info.
		if(password.length() != 0 && !(password.equals(userMbo.getString("PASSWORD")))){
			// A second MAXUSER set opened with the system user info, rather than the requester's,
			// is used to write the password; the record is found by the user's unique id.
			MboSetRemote mxUserSet = mxServer.
			getMboSet("MAXUSER",mxServer.getSystemUserInfo());

			MboRemote mxUser = mxUserSet.getMboForUniqueId(userMbo.getUniqueIDValue());
			// The comparison is repeated against the freshly fetched record, because the first
			// check read the record held by the requester's set.
			if (password.length() != 0 && !(password.equals(mxUser.getString("PASSWORD")))) {
				mxUser.setValue("PASSWORD", password, 11L);
				mxUser.setValue("PASSWORDCHECK", password, 11L);
			}
		mxUserSet.save();
		mxUserSet.close();}
		synchronized (person) {
			for (int j = 0; j < ManageUserHelper.PERSON_COMMON_ATTRIBUTES.length; j++) {
				ManageUserHelper.updatePersonDetails(person, srSpecSet , MODIFY_USER,
						j,userObj);
				
			}

		}
		personSet.save();
		
		// The same flag decides whether LDAP is updated here and is passed on to associateRoles.
		boolean isAppServerSecurityOn = mxServer.getMXServerInfo()
		.useAppServerSecurity();
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAppServerSecurityOn ="+isAppServerSecurityOn);
		
		if (isAppServerSecurityOn) {
			try {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to modify user in LDAP");
				//communication with the custom Security class
				userMagt.modifyUser(userObj,userInfo);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Successfully Modified "+userObj.getUid()+"in LDAP");
			} catch (NamingException e1) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, e1.getMessage()); 
				// The naming error is wrapped into CTJZH8023E; by this point the user, password
				// and person sets have already been saved.
				throw new MXApplicationException("ctjzh", "CTJZH8023E", new Object[] {e1.getMessage()},e1);
			}
		}
		
		// Roles are associated only when the specification supplies a role.
		if(!(StringUtil.isEmpty(userObj.getRole()))){
			ManageUserHelper.associateRoles(userObj,userMbo.getUniqueIDValue(),mxServer,isAppServerSecurityOn,userMagt,sr,false);
		}

		// Team slot k pairs with action slot k; both arrays are filled from five fixed
		// specification attributes.
		String[] team = new String[5];
		int[]  action = new int[5];
		team[0] = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM1);
		team[1] = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM2);
		team[2] = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM3);
		team[3] = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM4);
		team[4] = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM5);
		action[0] = PMRDPActionUtilities.getIntMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION1);
		action[1] = PMRDPActionUtilities.getIntMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION2);
		action[2] = PMRDPActionUtilities.getIntMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION3);
		action[3] = PMRDPActionUtilities.getIntMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION4);
		action[4] = PMRDPActionUtilities.getIntMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION5);
		
		// Only the first count slots are examined below, so count must not exceed five.
		int count = ManageUserHelper.getActualCount(team);
		
		// The add and remove arrays are sized by a first counting pass, and the fill loop tests
		// the same values. For count 3 and actions {1, -1, 1}, teamAdd is {team[0], team[2]} and
		// teamRemove is {team[1]}.
		int addCount = getAddCount(count,action);
		int removeCount = getRemoveCount(count,action);
		
		String[] teamAdd = new String[addCount];
		String[] teamRemove = new String[removeCount];
		
		int i = 0;
		int l=0;
		for(int k=0; k < count ; k++){
			
			if(action[k] == ADD){
				teamAdd[i] = team[k];
				++i;
			}
			else if(action[k] == REMOVE){
				teamRemove[l] = team[k];
				++l;
			}
		
		}
		MboSetRemote personGroupTeamSet = mxServer.getMboSet("PERSONGROUPTEAM",userInfo);
		// Removals are applied before additions.
		removeUserAssociationToTeams(teamRemove,person.getString("PERSONID"),userMbo);
		ManageUserHelper.addUserAssociationToTeams((SRRemote)sr,personGroupTeamSet,teamAdd,person.getString("PERSONID"),userInfo,addCount);

		/*
		 * Clear password / passwordcheck from the SR spec attributes
		 */
		ManageUserHelper.clearPasswordFromSpec(sr);
		// The request-scoped team set and the user set are closed only on normal completion.
		personGroupTeamSet.close();
		userSet.close();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	/**
	 * Counts the entries equal to 1 (ADD) among the first count actions; the result must match the
	 * number of ADD entries written by the fill loop.
	 */
	private int  getAddCount(int count, int[] action){
		
		int size = 0 ;

		for(int i = 0; i<count; i++){
			if(action[i] ==1)
				size++;
			}
		return size;

	}

	/**
	 * Counts the entries equal to -1 (REMOVE) among the first count actions, in the same way as
	 * getAddCount.
	 */
	private  int getRemoveCount(int count, int[] action){
		
		int size = 0 ;

		for(int i = 0; i<count; i++){
			if(action[i] == -1)
				size++;			}

		return size;

	}



	/**
	 * Looks up the person groups named in teamRemove through a related set on the user record,
	 * then saves the team set of each matching group after the removal.
	 */
	private void removeUserAssociationToTeams(String[] teamRemove, String personName, MboRemote mxUser) throws RemoteException, MXException{
		
		final String METHOD = "removeUserAssociationToTeams";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		/*
		 * Retrieve persongroup mboset based of team names & delete user -> team association for each team
		 */

		if(teamRemove.length > 0){

			// Builds a quoted, comma-separated list for the IN clause; for {"Ops", "O'Neil"} the
			// list is 'Ops','O''Neil'. An empty array skips the lookup.
			StringBuffer temp = new StringBuffer();
			for(int i=0;i<teamRemove.length;i++){

				if (temp.length() > 0) {
					temp.append(',');
				}
				// quotes in team names are doubled for the SQL literal
				String teamName = teamRemove[i] == null ? null : teamRemove[i].replace("'", "''");
				temp.append("'"+teamName+"'");
			}
			String teamWhereClause = " PERSONGROUP in ("+temp.toString()+")";
			// The related set is created on the user record with an ad hoc relationship name, the
			// PERSONGROUP object and the IN clause as its where condition.
			MboSetRemote personGroupSet = mxUser.getMboSet("__$PERSONGROUPS", "PERSONGROUP", teamWhereClause);

			for (int i = 0; i < personGroupSet.count(); i++) {

				MboRemote personGroupMbo = personGroupSet.getMbo(i);
				String personGroup = personGroupMbo.getString("PERSONGROUP");
				MboSetRemote personGroupTeamSet = personGroupMbo.getMboSet("ALLPERSONGROUPTEAM");
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "manage person=" + personName + " and team=" + personGroup);
				ManageUserHelper.removeUserFromTeam(mxUser, teamRemove[i], personGroupTeamSet);
				// Each group's team set is saved inside the loop, so removals already made stay
				// saved even if a later group fails.
				personGroupTeamSet.save();
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

	}

	
	
	
}
