package com.ibm.ism.pmrdp.action.user;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ManageUserHelper {
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp" + "\n" + 
									    "5724-W78" + "\n" + 
									    "(C) Copyright Example Corp. 2010" + "\n" + 
									    "All Rights Reserved" + "\n" + 
									    "US Government Users Restricted Rights - Use, duplication or" + "\n" + 
									    " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Class CLASS = ManageUserHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	//Contains Mxuser Attributes required
	public static final String USER_COMMON_ATTRIBUTES[][] = {
		{"SCREENREADER", "0"},
		{"LOGINID", ""},
		{"STATUSIFACE", "1"},
		{"FAILEDLOGINS", "0"},
		{"SYSUSER", "0"},
		{"FORCEEXPIRATION", "0"},
		{"PASSWORD", ""},
		{"INACTIVESITES", "1"},
		{"PERSONID", ""},
		{"QUERYWITHSITE", "1"},
		{"TYPE", "TYPE 1"},
		{"USERID", ""},
		{"STATUS", ""},
		{"DEFSITE", "PMSCRTP"}
	};
	//Contains Person Attributes required 
	public static final String PERSON_COMMON_ATTRIBUTES[][] = {
		{"STATUSIFACE", "0"},
		{"ACCEPTINGWFMAIL", "1"},
		{"LANGCODE", "en"}, 
		{"HASLD", "0"},
		{"LOCTOSERVREQ", "1"},
		{"PERSONID", ""},
		{"FIRSTNAME", ""},
		{"LOCALE", ""},
		{"STATUSDATE", ""},
		{"STATUS", ""},
		{"TRANSEMAILELECTION", "NEVER"},
		{"LASTNAME", ""},
		{"CITY", ""},
		{"LANGUAGE", ""},
		{"COUNTRY", ""},
		{"DISPLAYNAME", ""},
		{"PRIMARYEMAIL", ""},
		{"PRIMARYPHONE", ""},
		{"TIMEZONE", ""},
		{"STATEPROVINCE", ""},
		{"ADDRESSLINE1", ""}
	};
	//Contains Groupuser Attributes required
	public static final String GRPUSER_COMMON_ATTRIBUTES[][] = {
		{"GROUPNAME", ""},
		{"USERID","" }
	};
	//Contains Person Group Attributes required
	public static final String PGROUP_COMMON_ATTRIBUTES[][]={
		{"PERSONGROUP",""},
		{"DESCRIPTION","This tsam group is new group"},
		{"HASLD", "0"},
		{"LANGCODE", "en"},
		{"CLOUDTEAM","1"}
	};
	//Contains Person Group Mem Attributes required
	public static final String PGROUPMEM_COMMON_ATTRIBUTES[][]={
		{"ORGDEFAULT", "0"},
		{"SITEDEFAULT", "0"},
		{"GROUPDEFAULT", "0"},
		{"RESPPARTY", ""},
		{"RESPPARTYGROUP", ""},
		{"PERSONGROUP", ""}
	};
	public static final int ADD_USERACTION = 1;
	public static final int REMOVE_USERACTION = -1;
	private static String baseLangCode = null;

	/**
	 * This methods takes a team name,user name,team set and default check value.
	 * It adds the user to the team and gives the new member a sequence number
	 * generated from the team set.
	 * @param teamName
	 * @param userName
	 * @param personGroupTeamSet
	 * @param defaultVal
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void associateUserToTeams(String teamName,String userName,MboSetRemote personGroupTeamSet, boolean defaultVal) throws RemoteException , MXException{

		MboRemote personGroupTeamMbo = personGroupTeamSet.add();
		personGroupTeamMbo.setValue("PERSONGROUP", teamName);
		// Access flag 11L is passed on every write here so that these system-driven fields can be
		// set regardless of their normal edit rules. The person id goes into both RESPPARTYGROUP
		// and RESPPARTY.
		personGroupTeamMbo.setValue("RESPPARTYGROUP", userName, 11L);
		personGroupTeamMbo.setValue("RESPPARTY", userName, 11L);

		personGroupTeamMbo.setValue("SITEDEFAULT", 0, 11L);
		personGroupTeamMbo.setValue("ORGDEFAULT", 0, 11L);
		// The caller decides whether this member is the team default. addUserAssociationToTeams
		// passes true only when no existing member holds GROUPDEFAULT = 1.
		personGroupTeamMbo.setValue("GROUPDEFAULT", defaultVal, 11L);

		// This runs after add(), so the new member is already in the set. Its RESPPARTYGROUPSEQ is
		// unset at this point and takes part in the walk like any other member.
		int seq = generateSequence(personGroupTeamSet);
		personGroupTeamMbo.setValue("RESPPARTYGROUPSEQ", seq, 11L);
		personGroupTeamMbo.setValue("RESPPARTYSEQ", seq, 11L);
	}
	
	/**
	 * This method takes the User Object and the id of the MAXUSER mbo,
	 * removes the user from other cloud roles and associates the user with the target role,
	 * both in LDAP (if app server security is on) and in the group user set.
	 * @param userObj
	 * @param userMboId
	 * @param mxServer
	 * @param isAppServerSecurityOn
	 * @param userMagt
	 * @param SR
	 * @param createMode
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void associateRoles(
			UserObject userObj,
			long userMboId,
			MXServer mxServer,
			boolean isAppServerSecurityOn,
			LDAPUserManagement userMagt,
			MboRemote SR,
			boolean createMode) 
		throws RemoteException, MXException {
		
		final String METHOD = "associateRoles";
		
		// retrieve the maxuser mbo
		MboSetRemote mxUserSet = mxServer.getMboSet("MAXUSER", mxServer.getSystemUserInfo());
		MboRemote mxUser = mxUserSet.getMboForUniqueId(userMboId);
		
		// retrieve the group set of the user
		MboSetRemote mxGroupSetRemote = mxUser.getMboSet("GROUPUSER");
		
		// retrieve all cloud related roles
		List<String> cloudRoles = new ArrayList<String>();
		MboSetRemote cloudRoleSet = mxServer.getMboSet("SYNONYMDOMAIN", mxServer.getSystemUserInfo());
		cloudRoleSet.setWhere("DOMAINID = 'PMRDPCLOUDROLES'");
		cloudRoleSet.reset();
		for (int i = 0; i < cloudRoleSet.count(); i++) {
			MboRemote domain = cloudRoleSet.getMbo(i);
			cloudRoles.add(domain.getString("VALUE"));
		}
		cloudRoleSet.close();
		
		// remove the target role from the list, the remaining cloud roles are dropped from the user
		cloudRoles.remove(userObj.getRole());
		
		// whether the user still needs to be associated with the target role
		boolean needTargetRole = true;
		// count() is re-read on every pass while members are being marked for deletion. This
		// relies on delete() only flagging the member until the set is saved, not taking it out of
		// the set.
		if (mxGroupSetRemote.count() > 0) {
			for (int i = 0; i < mxGroupSetRemote.count(); i++) {
				MboRemote roleMbo = mxGroupSetRemote.getMbo(i);
				
				// if the role mbo has got a role name in the cloud role list, that means this is a role
				// that is previously associated with the user. we need to disassociate the user from this role first
				if (cloudRoles.contains(roleMbo.getString("GROUPNAME").toUpperCase())) {
					// update LDAP
					if (isAppServerSecurityOn) {
						// A directory failure is logged and written to the SR work log, and
						// processing then goes on. The group is still removed on the application
						// side, so the two stores can drift apart.
						try {
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to remove user role");
							userMagt.removeUserFromGroup(userObj, mxServer.getSystemUserInfo(), roleMbo);
							LogHelper.infoNote(LOGGER, CLASS, METHOD, "User" + userObj.getUid() + "removed from " + roleMbo.getString("GROUPNAME") + "role in LDAP");
						} catch (NamingException e) {
							LogHelper.errorNote(LOGGER, CLASS, METHOD, "Failed to remove user role. Continue gracefully. " + e.getMessage());
							WorkorderHelper.addMessagesToServiceRequestWorkLog(
									(SRRemote) SR, e.getMessage(), e.getExplanation());
							e.printStackTrace();
						}
					}
					
					// remove the role from the user's groups
					roleMbo.delete(11L);
				}
				
				// the user is already associated with the target role
				if (userObj.getRole().equalsIgnoreCase(roleMbo.getString("GROUPNAME"))) {
					// If the user already has the target role, no second GROUPUSER row is added.
					// That would otherwise duplicate the membership.
					needTargetRole = false;
				}
			}
		}
		
		// associate the target role
		if (needTargetRole) {
			// first update LDAP
			if (isAppServerSecurityOn) {
				// The directory is updated before the application group row. Its failure is logged
				// and does not stop the row from being added.
				try {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "starting to associate user with role");
					userMagt.addUserToGroup(userObj.getRole(), userObj.getUid(), mxServer.getSystemUserInfo());
					LogHelper.infoNote(LOGGER, CLASS, METHOD,
							"user" + userObj.getUid() + "associated to" + userObj.getRole() + "role in LDAP");
				} catch (NamingException e) {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Failed to associate user with role (continue gracefully): " + e.getMessage());
					WorkorderHelper.addMessagesToServiceRequestWorkLog(
							(SRRemote) SR, e.getMessage(), e.getExplanation());
					e.printStackTrace();
				}
			}
			
			// second: add the role to the user's group set
			MboRemote roleMbo = mxGroupSetRemote.add();
			// Values are assigned by name from the attribute table, so reordering
			// GRPUSER_COMMON_ATTRIBUTES does not change the outcome. Table entries other than
			// GROUPNAME and USERID are ignored.
			synchronized(mxUser) {
				for(int j = 0; j < GRPUSER_COMMON_ATTRIBUTES.length; j++) {
					if("GROUPNAME".equals(GRPUSER_COMMON_ATTRIBUTES[j][0])) {
						roleMbo.setValue(GRPUSER_COMMON_ATTRIBUTES[j][0], userObj.getRole(), 11L);
					} else if("USERID".equals(GRPUSER_COMMON_ATTRIBUTES[j][0])) {
						roleMbo.setValue(GRPUSER_COMMON_ATTRIBUTES[j][0], mxUser.getString("USERID"), 11L);
					} 
				}
			}
		}
		
		// save the group set
		mxGroupSetRemote.save();
		mxUserSet.close();
	}
	


	/**
	 * Sets one MAXUSER attribute from the user object or its default value.
	 * @param userMbo
	 * @param srSpecSet
	 * @param index
	 * @param activity
	 * @param userObj
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void updateUserDetails(MboRemote userMbo,MboSetRemote srSpecSet,int index,String activity,UserObject userObj)
	throws RemoteException,MXException{

		String usrAttrib = USER_COMMON_ATTRIBUTES[index][0]; 

		// On a create, an empty password leaves the field untouched, and so does the stored one.
		// PASSWORDCHECK is given the same value so that the confirmation matches. Other activities
		// never set the password here.
		if( "PASSWORD".equals(usrAttrib) && 
				"CreateUser".equalsIgnoreCase(activity)) {
			String password = userObj.getUserPassword();
			// an empty password leaves the current one unchanged
			if (password.length() != 0) {
				// check to see if the new password is different from old password					
				String oldPassword = userMbo.getString(usrAttrib);
				if (!password.equals(oldPassword) ) {
					userMbo.setValue(usrAttrib, password, MboConstants.NOACCESSCHECK);
					// set PASSWORDCHECK with the same password
					userMbo.setValue("PASSWORDCHECK", password, MboConstants.NOACCESSCHECK);
				}
			}
		} else if( "STATUS".equals(usrAttrib) ) {
			userMbo.setValue(usrAttrib, userObj.getStatus(), MboConstants.NOACCESSCHECK);
		} else if( "TYPE".equals(usrAttrib) ) {
			// TYPE always comes from the default external value that the USERTYPE domain maps to
			// "TYPE 1". The table's default is not used as the value itself.
			String translatedType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("USERTYPE"
					,"TYPE 1",userMbo);
			userMbo.setValue(usrAttrib, translatedType, MboConstants.NOACCESSCHECK);
		} else if (!usrAttrib.equalsIgnoreCase("PERSONID") &&
				!usrAttrib.equalsIgnoreCase("USERID") &&
				!usrAttrib.equalsIgnoreCase("LOGINID") &&
				"CreateUser".equalsIgnoreCase(activity)) {
			
			userMbo.setValue(usrAttrib, USER_COMMON_ATTRIBUTES[index][1], MboConstants.NOACCESSCHECK);
			
		}
		
	}

	/**
	 * Sets one PERSON attribute from the user object or its default value.
	 * @param personMbo
	 * @param srSpecSet
	 * @param activity
	 * @param j
	 * @param userObj
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void updatePersonDetails(MboRemote personMbo,MboSetRemote srSpecSet,String activity,int j,UserObject userObj) throws RemoteException,
	MXException{

		String attrib = PERSON_COMMON_ATTRIBUTES[j][0];	

		// Each field is written only when it differs from the stored value. A null value from
		// the user object would throw here.
		if("FIRSTNAME".equals(attrib)) {
			String firstName = userObj.getGivenName();
			if (!firstName.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,firstName);
			}
		} else if( "STATUS".equals(attrib) ) {
			personMbo.setValue(attrib, userObj.getStatus(), MboConstants.NOACCESSCHECK);
		} else if("LASTNAME".equals(attrib)) {
			String lastName  = userObj.getSn();
			if (!lastName.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,lastName);
			}
		} else if("DISPLAYNAME".equals(attrib)) {
			String displayName = userObj.getDisplayName();
			if (!displayName.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,displayName);
			}
		} else if ("PRIMARYEMAIL".equals(attrib)) {
			String emailAddress = userObj.getEmailAddress();
			if (!emailAddress.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,emailAddress);
			}
		} else if ("PRIMARYPHONE".equals(attrib)) {
			String telephoneNum = userObj.getPhoneNum();
			if (!telephoneNum.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,telephoneNum);
			}
		} else if ("CITY".equals(attrib)) {
			String city = userObj.getCity();
			if (!city.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,city);
			}
		} else if ("COUNTRY".equals(attrib)) {
			String country = userObj.getCountry();
			if (!country.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,country);
			}
		} else if ("STATEPROVINCE".equals(attrib)) {
			String state = userObj.getStateProvince();
			if (!state.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,state);
			}
		} else if ("TIMEZONE".equals(attrib)) {
			String timeZone = userObj.getTimeZone();
			if (!timeZone.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,timeZone);
			}
		} else if ("LOCALE".equals(attrib)) {
			String locale = userObj.getLocale();
			if (!locale.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,locale);
			}
		} else if ("LANGUAGE".equals(attrib)) {
			String language = userObj.getLanguage();
			if (!language.equals(personMbo.getString(attrib)) ) {
				personMbo.setValue(attrib,language);
			}
		} else if( "ADDRESSLINE1".equals(attrib) ) {
			String address = userObj.getAddress();
			if (!address.equals(personMbo.getString(attrib))) {
				personMbo.setValue(attrib, address);
			}
		} else if( !attrib.equalsIgnoreCase("PERSONID") && 
				!attrib.equalsIgnoreCase("STATUSDATE") &&
				"CreateUser".equalsIgnoreCase(activity)) {
			personMbo.setValue(attrib, PERSON_COMMON_ATTRIBUTES[j][1], 11L);
		}
	}

	/**
	 * This methods takes Person in group set,team mbo,user name and sequence
	 * @param personInGroupRemote
	 * @param personGroupMbo
	 * @param userToAddInTeam
	 * @param sequenceNo
	 * @param isGroupDefault
	 * @throws MXException
	 */
	public static void addMembersInTeam(MboSetRemote personInGroupRemote,MboRemote personGroupMbo,String userToAddInTeam,int sequenceNo
			, int isGroupDefault) throws MXException,RemoteException {

		MboRemote personInGroupMbo = personInGroupRemote.add();

		// The lock covers the whole fill-and-save sequence. It only orders threads within this JVM
		// that share the same team object.
		synchronized(personGroupMbo) {
			for(int i = 0; i < PGROUPMEM_COMMON_ATTRIBUTES.length; i++) {
				if ("RESPPARTY".equalsIgnoreCase(PGROUPMEM_COMMON_ATTRIBUTES[i][0])) {
					personInGroupMbo.setValue(PGROUPMEM_COMMON_ATTRIBUTES[i][0], userToAddInTeam);
				} else if ("RESPPARTYGROUP".equalsIgnoreCase(PGROUPMEM_COMMON_ATTRIBUTES[i][0])) {
					personInGroupMbo.setValue(PGROUPMEM_COMMON_ATTRIBUTES[i][0], userToAddInTeam);
				} else if("PERSONGROUP".equalsIgnoreCase(PGROUPMEM_COMMON_ATTRIBUTES[i][0])) {
					personInGroupMbo.setValue(PGROUPMEM_COMMON_ATTRIBUTES[i][0], personGroupMbo.getString("PERSONGROUP"));
				} else if("GROUPDEFAULT".equalsIgnoreCase(PGROUPMEM_COMMON_ATTRIBUTES[i][0])) {
					personInGroupMbo.setValue(PGROUPMEM_COMMON_ATTRIBUTES[i][0], isGroupDefault);
				} else {
					personInGroupMbo.setValue(PGROUPMEM_COMMON_ATTRIBUTES[i][0], PGROUPMEM_COMMON_ATTRIBUTES[i][1]);
				}
			}
			personInGroupMbo.setValue("RESPPARTYGROUPSEQ", sequenceNo, 11L);
			personInGroupMbo.setValue("RESPPARTYSEQ", sequenceNo, 11L);
			// Saving here commits this member immediately. It is not left to the caller's
			// transaction.
			personInGroupRemote.save();
		}
	}

	/**
	 * Method to create New Team
	 * @param srSpecSet
	 * @param personGroupSetRemote
	 * @return the new team mbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static MboRemote createNewTeam(MboSetRemote srSpecSet,MboSetRemote personGroupSetRemote) throws RemoteException,MXException{

		MboRemote personGroupMbo = null;
		final String METHOD = "createNewTeam";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		personGroupMbo = personGroupSetRemote.add();

		synchronized(personGroupMbo) {
			String teamName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_TEAM_NAME);
			// check if the team with this name has already existed
			SqlFormat sqf = new SqlFormat(personGroupSetRemote.getUserInfo(), 
					"PERSONGROUP = :1");
			sqf.setObject(1,  "PERSONGROUP", "PERSONGROUP", teamName);       
			// The relationship name includes the new mbo's current PERSONGROUP. That value is read
			// before the team name is assigned, so it is still unset at this point.
			MboSetRemote teamTestSet = ((Mbo)personGroupMbo).getMboSet("$temptTeamTest" + 
					personGroupMbo.getString("persongroup"), "PERSONGROUP", sqf.format());

			// A duplicate team name is only logged and creation continues. Any uniqueness rule on
			// PERSONGROUP is left to the save.
			if( !teamTestSet.isEmpty() ) {
				// an existing team is only logged
				LogHelper.errorNote(LOGGER, CLASS, METHOD," Team with Name '"+teamName+"' already Exists !!");
			}
			for (int i = 0; i < PGROUP_COMMON_ATTRIBUTES.length; i++) {
				if ("PERSONGROUP".equalsIgnoreCase(PGROUP_COMMON_ATTRIBUTES[i][0])) {
					personGroupMbo.setValue(PGROUP_COMMON_ATTRIBUTES[i][0], teamName);
				} else if ("DESCRIPTION".equalsIgnoreCase(PGROUP_COMMON_ATTRIBUTES[i][0])) {
					String strDesc = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_TEAM_DESCRIPTION);
					personGroupMbo.setValue(PGROUP_COMMON_ATTRIBUTES[i][0], strDesc);
				} else if( "LANGCODE".equals(PGROUP_COMMON_ATTRIBUTES[i][0]) ) {
					
					// set the BASELANGUAGE value in MAXVARS to LANGCODE attribute
					ConnectionKey sKey = null;
					// The connection is borrowed only to read the base language, and it is
					// released in finally even if that read fails. getBaseLanguage caches the
					// value, so later teams never open the query again.
					try {
						sKey = personGroupMbo.getUserInfo().getConnectionKey();
						Connection con = MXServer.getMXServer().getDBManager().getConnection(sKey);
								
						personGroupMbo.setValue(PGROUP_COMMON_ATTRIBUTES[i][0], getBaseLanguage(con));
					} finally {
						if( sKey!=null ){
							MXServer.getMXServer().getDBManager().freeConnection(sKey);
						}
					}					
				} else {
					personGroupMbo.setValue(PGROUP_COMMON_ATTRIBUTES[i][0], PGROUP_COMMON_ATTRIBUTES[i][1]);
				}
			}

			// assign project account to team
			String projectAccount = PMRDPActionUtilities.getStringMboValue(
					srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCPR_PROJECTACCOUNT);
			LogHelper.debugNote(LOGGER, CLASS , METHOD, 
					"PROJECTACCOUNT of team is " + projectAccount);
			// The project account is set only when one is supplied. Otherwise the field keeps
			// whatever value add() gave it.
			if( !StringUtil.isEmpty(projectAccount) ){
				personGroupMbo.setValue("PMRDPPROJECTACCOUNT", projectAccount);				
			}
		}

		return personGroupMbo;
	}


	

	/**
	 * This method takes the team member set.
	 * Starting from 1, it returns the lowest sequence that no member of the set holds.
	 * @param personGroupTeamSet
	 * @return the generated sequence
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static int generateSequence(MboSetRemote personGroupTeamSet)
	throws RemoteException,MXException{

		// Candidate sequences start at 1, whatever order the members are read in. Example: seqs
		// [1,2,3] give 4, and [2,3,1] also give 4.
		int seq = 1;
		if(personGroupTeamSet.count() != 0) {
			List<Integer> usedSeqs = new ArrayList<Integer>();
			for(int i = 0; i < personGroupTeamSet.count(); i++) {
				MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(i);
				// The comparison uses RESPPARTYGROUPSEQ alone. RESPPARTYSEQ is never read here,
				// although callers write the same number into both.
				usedSeqs.add(personGroupTeamMbo.getInt("RESPPARTYGROUPSEQ"));
			}
			while( usedSeqs.contains(seq) ) seq++;
		}

		return seq;
	}

	/**
	 * This method takes teams Array.It iterates over the array and returns
	 * the no. of non-empty elements.
	 * @param teams
	 * @return
	 */
	public static int getActualCount(String teams[]) {
		int count = 0;

		for(int i = 0; i < teams.length; i++) {
			// A null element throws a NullPointerException. Empty strings do not count, so the
			// result is the number of usable team names, e.g. {"a","","b"} gives 2.
			if(teams[i].length() != 0) count++;
		}

		return count;
	}

	/**
	 * This method takes the team member set.
	 * It checks whether any member has GROUPDEFAULT set.
	 * 
	 * @param personGroupTeamSet
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static boolean isDefaultCheck(MboSetRemote personGroupTeamSet)
	throws RemoteException,MXException {

		boolean val = false;

		for(int i = 0; i < personGroupTeamSet.count(); i++) {
			MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(i);
			int grpDefault = personGroupTeamMbo.getInt("GROUPDEFAULT");
			// Only the value 1 counts as a default. An empty set returns false.
			if(grpDefault == 1) { 
				val = true;
				break;
			}
		}    
		return val;
	}
	
	public static boolean isUserDeleted(MboRemote userMbo)
		throws RemoteException,MXException {
		
		String internalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
				"MAXUSERSTATUS", userMbo.getString("STATUS"));
		// The stored external status is mapped through the MAXUSERSTATUS domain, so a status
		// renamed at site level is still recognised.
		return internalStatus.equalsIgnoreCase("DELETED");
	}

	/**
	 * This method takes a MboSet ,attribute name ,object name ,value and UserInfo.
	 * Restricts the MboSet to the given attribute value by applying Sql
	 * format.
	 * @param mboSet
	 * @param attrib
	 * @param objectName
	 * @param value
	 * @param userInfo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static MboSetRemote getRemoteMboSet(MboSetRemote mboSet,String attrib,String objectName,String value,UserInfo userInfo) 
	throws RemoteException,MXException{

		// The value is bound through SqlFormat instead of being pasted into the where clause. The
		// attribute name is concatenated, so it must be a field name and never user input.
		SqlFormat sqf = new SqlFormat(userInfo, attrib + " = :1");
		sqf.setObject(1, objectName, attrib, value);
		// Only the where clause is changed. The set is not reset here, and the same set object is
		// returned and reused by later calls.
		mboSet.setWhere(sqf.format());
		return mboSet;
	}
	/**
	 * 
	 * This API loads values given in SR Specifications to UserObject  for methods of Create user .
	 * 
	 * @param srSpecSet
	 * @param userObj
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void loadValuesForCreateUser(MboSetRemote srSpecSet,UserObject userObj ) 
	throws RemoteException,MXException{
		String userName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_USER_NAME);
		String password = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_PASSWORD);
		String firstName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_FIRST_NAME);
		String status = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_STATUS);
		String address = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_ADDRESS);
		String language = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_LANGUAGE);
		String locale = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_LOCALE);
		String timeZone = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TIMEZONE);
		String state = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_STATE);
		String country = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_COUNTRY);
		String city = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_CITY);
		String telephoneNum = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TELEPHONE);
		String emailAddress = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_EMAIL_ADDRESS);
		String displayName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_DISPLAY_NAME);
		String lastName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_LAST_NAME);
		String role = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_ROLE);

		// The user name fills both uid and cn.
		userObj.setUid(userName);
		userObj.setUserPassword(password);
		userObj.setGivenName(firstName);
		userObj.setAddress(address);
		userObj.setCity(city);
		userObj.setCountry(country);
		userObj.setDisplayName(displayName);
		userObj.setEmailAddress(emailAddress);
		userObj.setPhoneNum(telephoneNum);
		userObj.setStatus(status);
		userObj.setSn(lastName);
		userObj.setStateProvince(state);
		userObj.setCn(userName);
		userObj.setLanguage(language);
		userObj.setLocale(locale);
		userObj.setTimeZone(timeZone);
		userObj.setRole(role);



	}
	/**
	 * 
	 * This API loads values given in SR Specifications to UserObject  for methods of Modify user .
	 * 
	 * @param srSpecSet
	 * @param userObj
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void loadValuesForModifyUser(MboSetRemote srSpecSet,UserObject userObj ) 
	throws RemoteException,MXException{
		int userId = PMRDPActionUtilities.getIntMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_USER_ID);
		String userName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_USER_NAME);
		String password = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_PASSWORD);
		String firstName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_FIRST_NAME);
		String status = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_STATUS);
		String address = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_ADDRESS);
		String language = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_LANGUAGE);
		String locale = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_LOCALE);
		String timeZone = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TIMEZONE);
		String state = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_STATE);
		String country = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_COUNTRY);
		String city = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_CITY);
		String telephoneNum = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TELEPHONE);
		String emailAddress = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_EMAIL_ADDRESS);
		String displayName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_DISPLAY_NAME);
		String lastName = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_LAST_NAME);
		String role = PMRDPActionUtilities.getStringMboValue(srSpecSet,RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_ROLE);

		userObj.setUid(userName);
		userObj.setUserPassword(password);
		userObj.setGivenName(firstName);
		userObj.setAddress(address);
		userObj.setCity(city);
		userObj.setCountry(country);
		userObj.setDisplayName(displayName);
		userObj.setEmailAddress(emailAddress);
		userObj.setPhoneNum(telephoneNum);
		userObj.setStatus(status);
		userObj.setSn(lastName);
		userObj.setStateProvince(state);
		userObj.setCn(userName);
		userObj.setLanguage(language);
		userObj.setLocale(locale);
		userObj.setTimeZone(timeZone);
		userObj.setRole(role);
		// Only the modify flow carries a numeric user id.
		userObj.setUserID(userId);


	}
	public static void clearPasswordFromSpec(MboRemote sr)
	throws MXException, RemoteException {

		final String METHOD = "clearPasswordFromSpec";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// get the ticket spec mboset with special mboset name
		MboSetRemote srSpecSet = sr.getMboSet("__$RESETPASWORD", "TICKETSPEC", 
				"refobjectid=:ticketuid and refobjectname='SR' and classstructureid=:classstructureid and assetattrid='"
				+ RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_PASSWORD.toString() + "'");

		// This assumes the SR has a password spec row. With none, getMbo(0) returns no row and the
		// next line fails.
		MboRemote srSpecMbo = srSpecSet.getMbo(0);
		if( srSpecMbo.getString("ASSETATTRID").equals(RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_PASSWORD.toString()) ) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "set password null");
			// Clearing ALNVALUE stops the plain-text password from remaining on the ticket spec.
			// The change persists only when the caller saves the SR.
			srSpecMbo.setValueNull("ALNVALUE");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * This method Check presence of User in Group
	 * @return
	 * @throws MXException
	 */
	public static boolean isAlreadyPresent(MboSetRemote personGroupTeamSet,String userName) 
	throws RemoteException,MXException{

		for(int i = 0; i < personGroupTeamSet.count(); i++) {
			MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(i);
			// Matching is on RESPPARTYGROUP and ignores case.
			if(userName.equalsIgnoreCase(personGroupTeamMbo.getString("RESPPARTYGROUP"))) return true;
		}

		return false;
	}
	
	/**
	 * Add User Association to Teams
	 * @param sr
	 * @param personGroupTeamSet
	 * @param teamAdd
	 * @param userName
	 * @param userInfo
	 * @param addCount
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void addUserAssociationToTeams(SRRemote sr,MboSetRemote personGroupTeamSet,String[] teamAdd,
			String userName,UserInfo userInfo,int addCount) 
	throws RemoteException,MXException{
		
		final String METHOD = "addUserAssociationToTeams";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		MboSetRemote teamSet = null;
		
		// Only the first addCount entries are used, which ties this to getActualCount. Empty names
		// must come after the real ones, or the tail is skipped.
		for(int i = 0; i < addCount; i++) {
			try {
				teamSet = getRemoteMboSet(personGroupTeamSet,"PERSONGROUP","PERSONGROUPTEAM",teamAdd[i],userInfo);
				teamSet.reset();

				boolean flag = isAlreadyPresent(teamSet,userName);
				if(!flag) {
					boolean isDefault = isDefaultCheck(teamSet);
					associateUserToTeams(teamAdd[i],userName,teamSet, !isDefault);
				}
				// The save runs even when the user was already present. A failure for one team is
				// written to the SR work log and the remaining teams are still tried.
				teamSet.save();
			} catch( MXException e ) {
				// log the failure and continue with the next team
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Failed to add user '" + 
						userName + "' to team '" + teamAdd[i] + "' (will continue gracefully): " + e.getMessage());
				WorkorderHelper.addMessagesToServiceRequestWorkLog(
						"ctjzh", "CTJZH8022E", 
						new Object[] {sr.getUniqueIDValue(), userName, teamAdd[i], e.getMessage()}, 
						sr);
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
		
	/**
	 * API to check if an email address has already been occupied by another user
	 * @param email
	 * @param personid
	 * @param mxserver
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void checkEmailExists(String email, String personid, MXServer mxserver) 
		throws RemoteException, MXException {
		// Values shorter than two characters after trimming are not checked at all.
		if( email != null && email.trim().length() >= 2 ) {
			MboSetRemote emailSet = mxserver.getMboSet("EMAIL",
					mxserver.getSystemUserInfo());
			SqlFormat sqf = new SqlFormat(mxserver.getSystemUserInfo(), 
					"EMAILADDRESS = :1");
			sqf.setObject(1, "EMAIL", "EMAILADDRESS", email);
			emailSet.setWhere(sqf.format());
			try {
				emailSet.reset();	
				if( !emailSet.isEmpty() ) {
					// an address owned by the same person is not a conflict
					if( personid != null ) {
						MboRemote emailMbo = emailSet.getMbo(0);
						if( emailMbo.getString("PERSONID").equals(personid) )
							return;
					}
					Object params[] = {email};
					throw new MXApplicationException("ctjzh", "CTJZH8024E",params);
				}
			} finally {
				emailSet.close();
			}
		}
	}
	
	/**
	 * API to set the DEFAULT translated domain value of a managed attribute
	 * @param mbo
	 * @param domain
	 * @param attribute
	 * @param targetValue
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void setTranslatedDomainValue(MboRemote mbo, String domain, 
			String attribute, String targetValue) 
		throws RemoteException, MXException {
		
		String translatedValue = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
				domain, targetValue, mbo);
		mbo.setValue(attribute, translatedValue, MboConstants.NOACCESSCHECK);
	}
	

	
	private static String getBaseLanguage(Connection con){
		// The base language is cached in a static field for the life of the JVM. A change in
		// MAXVARS is not seen until a restart.
		if(ManageUserHelper.baseLangCode!=null){
			return ManageUserHelper.baseLangCode;
		}
		
		Statement s = null;
		ResultSet rs = null;


		try
		{
		  s = con.createStatement();
		  rs = s.executeQuery("select varvalue from maxvars where varname = 'BASELANGUAGE'");
		  // If no row exists, getString throws. The exception is only logged, and null is
		  // returned.
		  rs.next();
		  baseLangCode = rs.getString("varvalue");
		}
		catch (Exception e)
		{
		  // The message is resolved but never used. Only the exception itself is logged.
		  String msg = null;
		  try
		  {
		    if (MXServer.getMXServer().getMaxMessageCache() != null)
		    {
		      msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "mxserver67").getMessage();
		    }
		  }
		  catch (Exception e1)
		  {}
		  finally
		  {
		   if (msg == null)
		   {
		     msg = "BMXAA6498E - The base language value from the Maxvars table could not be found.";
		     }
		  }
		LogHelper.logException(LOGGER, CLASS, "getBaseLanguage", e);
		}
		finally
		{
		  try
		  {
		    if (rs != null) {
		     rs.close();
		     }
		  }
		  catch (SQLException e) {}
		  try
		  {
		    if (s != null) {
		     s.close();
		     }
		  }
		  catch (SQLException e) {}
		}
		
		return baseLangCode;	
	}
	
	
	/**
	 * removeUserFromTeam
	 * Removes the membership of the user's person from the given team member set.
	 * If that membership was the group default, another remaining member becomes the group default.
	 * @param mxUser
	 * @param teamName
	 * @param mxPersonGroupTeamSetRemote
	 * @throws MXApplicationException
	 */
	public static void removeUserFromTeam(MboRemote mxUser, String teamName, MboSetRemote mxPersonGroupTeamSetRemote) 
	throws MXApplicationException
	{
		final String METHOD = "removeUserFromTeam";
	    LogHelper.debugEntry(LOGGER, CLASS, "removeUserFromTeam", null);
	    try
	    {
	        boolean removed = false;
	        boolean groupDefaultRemoved = false;
	    	for(int i = 0; i < mxPersonGroupTeamSetRemote.count(); i++)
	    	{
	    	    MboRemote	 personGroupTeamMbo = mxPersonGroupTeamSetRemote.getMbo(i);
	    	    // Only the first matching membership is removed. The match is on PERSONID, which
	    	    // is exact and case-sensitive.
	    	    if( personGroupTeamMbo.getString("RESPPARTY").equals(mxUser.getString("PERSONID")) ) {
	    	    	
	    	    	// remove this mbo
	    	    	if( personGroupTeamMbo.getBoolean("GROUPDEFAULT") ) {
	    	    		// GROUPDEFAULT is cleared before the delete so that isDefaultCheck below
	    	    		// does not count the row still waiting to be deleted.
	    	    		personGroupTeamMbo.setValue("GROUPDEFAULT", false, 11L);
	    	    		groupDefaultRemoved = true;
	    	    	}
	    	    	personGroupTeamMbo.delete(11L);
	    	    	removed = true;
	    	    	break;
	    	    }
	    	}
	    	
	    	// if the group default has been removed, pick another group default
	    	if( groupDefaultRemoved && !ManageUserHelper.isDefaultCheck(mxPersonGroupTeamSetRemote) ) {
		    	// Another member takes over as default only when no other row already holds it.
		    	// Rows marked for deletion are skipped. Nothing is saved here.
		    	for(int i = 0; i < mxPersonGroupTeamSetRemote.count(); i++)
		    	{
		    	    MboRemote	 personGroupTeamMbo = mxPersonGroupTeamSetRemote.getMbo(i);
		    	    if( !personGroupTeamMbo.toBeDeleted() && !personGroupTeamMbo.getBoolean("GROUPDEFAULT") ) {
		    	    	personGroupTeamMbo.setValue("GROUPDEFAULT", true, 11L);
		    	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "new group default: person="
		    	    			+ personGroupTeamMbo.getString("RESPPARTY")
		    	    			+ ", team=" + teamName);
		    	    	break;
		    	    }
		    	}	    		
	    	}
	    	
	    	if( removed ){
	    		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
	    				"user successfully removed from team: user=" + mxUser.getString("PERSONID")
	    				+ ", team=" + teamName
	    				+ ", groupDefaultRemoved=" + groupDefaultRemoved);
	    	}
	    }
	    catch(Exception e)
	    {
	      e.printStackTrace();
	      // Every failure is wrapped as one application error. The caller decides whether the team
	      // set is saved.
	      throw new MXApplicationException("ctjzh", "CTJZH9202E_UserRemoveAllTeam",e);
	    }
	    
	    LogHelper.debugExit(LOGGER, CLASS, "removeUserFromTeam", null);
	}

}
