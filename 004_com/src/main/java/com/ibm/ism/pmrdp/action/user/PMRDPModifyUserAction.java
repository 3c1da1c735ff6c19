/*
 * Carries out a modify-user service request: it first calls changeSRtoAPPR on the request, then
 * reads the requested changes from the request's SRSPECCLASS attributes into a UserObject through
 * ManageUserHelper. Those values are applied in a fixed order: the MAXUSER record, the password,
 * the linked PERSON record, the LDAP entry when application-server security is on, roles, and
 * finally team memberships. Team changes come from five paired team and action attributes, where
 * action 1 adds and -1 removes. Removals are done by this class and additions by
 * ManageUserHelper.addUserAssociationToTeams.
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

public class PMRDPModifyUserAction implements ActionCustomClass, MboConstants {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
            "5724-W78\n" + //$NON-NLS-1$
            "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
            "All Rights Reserved\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$ //$NON-NLS-2$ 

    private static final Class CLASS = PMRDPModifyUserAction.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    private static final String MODIFY_USER = "ModifyUser";

    /**
     * Action codes compared against the TEAMACTION1 to TEAMACTION5 values; any other value leaves
     * that team untouched.
     */
    private static final int ADD = 1;
    
    private static final int REMOVE = -1;
    
    /**
     * Each step saves its own records before the next starts, so a later failure such as the LDAP
     * error leaves the earlier Maximo changes already saved.
     */
    public void applyCustomAction(MboRemote sr, Object[] params)
            throws MXException, RemoteException {

        final String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

        PMRDPActionUtilities.changeSRtoAPPR((SRRemote) sr);

        String classification = sr.getString("CLASSIFICATIONID");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = "
                + classification);
        String srId = sr.getString("TICKETID");
        // An empty classification is logged and written to the work log, and ends the action,
        // since there are no specification attributes to work from.
        if (StringUtil.isEmpty(classification)) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD,
                    "Service Request attribute CLASSIFICATIONID must not be empty");
            WorkorderHelper.addMessagesToServiceRequestWorkLog(
                    "CTJZH8278E", new Object[] { srId,
                            "CLASSIFICATIONID" }, (SRRemote) sr);
            return;
        }
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote srSpecSet = sr.getMboSet("SRSPECCLASS"); //retrieving the custom attribute set
        LogHelper.debugNote(LOGGER, CLASS, METHOD,
                "count of srSpecSet ="
                        + (srSpecSet == null ? 0 : srSpecSet.count()));
        // The user info of the first specification row is reused for every later query, for the
        // LDAP call and for the team sets.
        UserInfo userInfo = srSpecSet.getMbo(0).getUserInfo();
        UserObject userObj = new UserObject();
        LDAPUserManagement userMagt = new LDAPUserManagement();
        ManageUserHelper.loadValuesForModifyUser(srSpecSet, userObj);
        
        // The user ID is bound through SqlFormat rather than concatenated, so the formatter
        // handles quoting of the value.
        SqlFormat sqf = new SqlFormat(userInfo, "MAXUSERID = :1");
        sqf.setObject(1, "MAXUSER", "MAXUSERID", String.valueOf(userObj.getUserID()));
        String whereClause = sqf.format();
        MboSetRemote userSet = mxServer.getMboSet("MAXUSER", userInfo);
        userSet.setWhere(whereClause);
        userSet.reset();
        MboRemote userMbo = userSet.getMbo(0);

        // The login ID stored in Maximo becomes the uid used by the LDAP modify call and its log
        // message.
        userObj.setUid(userMbo.getString("LOGINID"));

        MboSetRemote personSet = userMbo.getMboSet("PERSON");
        MboRemote person = personSet.getMbo(0);
        
        //check for emailid 
        ManageUserHelper.checkEmailExists(userObj.getEmailAddress(), person.getString("PERSONID"), mxServer);
        
        // Each index of USER_COMMON_ATTRIBUTES is handed to updateUserDetails, which decides what
        // to copy onto the user record for that attribute.
        synchronized (userMbo) {
            for(int i=0;i<ManageUserHelper.USER_COMMON_ATTRIBUTES.length;i++)
            {
            	
            	ManageUserHelper.updateUserDetails(userMbo,srSpecSet,i,MODIFY_USER,userObj);
            }
        }

        // The user changes are saved before the password step, which reads the record again
        // through a separate set.
        userSet.save(); 

        String password = userObj.getUserPassword();
        // An empty password means no change, and a value equal to the stored one
        // is also skipped.
        if (password.length() != 0 && !password.equals(userMbo.getString("PASSWORD")))
        {
              // The password is written through a second MAXUSER set opened with the system user
              // info, locating the same record by its unique ID.
              MboSetRemote mxUserSet = mxServer.getMboSet("MAXUSER", mxServer.getSystemUserInfo());
              MboRemote mxUser = mxUserSet.getMboForUniqueId(userMbo.getUniqueIDValue());

              // The comparison is repeated against the freshly fetched record, so an unchanged
              // password causes no write.
              if (password.length() != 0 && !password.equals(mxUser.getString("PASSWORD")))
              {
                    mxUser.setValue("PASSWORD", password, 
                                11L);
                    // PASSWORDCHECK receives the same value as PASSWORD.
                    mxUser.setValue("PASSWORDCHECK", password, 
                                11L);
              }
              mxUserSet.save();
              mxUserSet.close();
        }
        
        synchronized (person) {
            for(int j=0;j<ManageUserHelper.PERSON_COMMON_ATTRIBUTES.length;j++)
            {
            	
            	ManageUserHelper.updatePersonDetails(person, srSpecSet, MODIFY_USER, j, userObj);
            }
        }
        
        // The person changes are saved before LDAP is contacted.
        personSet.save();
        // This flag decides whether LDAP is updated here and is also passed to associateRoles.
        boolean isAppServerSecurityOn = mxServer.getMXServerInfo().useAppServerSecurity();
              
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "isAppServerSecurityOn ="
                + isAppServerSecurityOn);
        
       if (isAppServerSecurityOn)
       {
           try {
                 LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to modify user in LDAP");

                 userMagt.modifyUser(userObj,userInfo);
                 LogHelper.debugNote(LOGGER, CLASS, METHOD,
                             "Successfully Modified "+userObj.getUid()+"in LDAP");
           } catch (NamingException e) 
           {
                 LogHelper.errorNote(LOGGER, CLASS, METHOD, e.getMessage());
                 // A directory failure is rethrown as CTJZH8023E carrying the original message,
                 // which stops the action before roles and teams are processed.
                 throw new MXApplicationException("ctjzh", "CTJZH8023E",
                        new Object[] { e.getMessage() }, e);
           }
       }
       
        // Roles are processed only when the request names one.
        if (!StringUtil.isEmpty(userObj.getRole())) {
			ManageUserHelper.associateRoles(userObj, userMbo.getUniqueIDValue(), mxServer,
			isAppServerSecurityOn, userMagt, sr, false);
		}
		
		  // Slot n holds TEAMn and its matching TEAMACTIONn, so the two arrays must stay aligned
		  // by index.
		  String[] team = new String[5];
		  int[]action = new int[5];
		  
		  team[0] = PMRDPActionUtilities.getStringMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM1);
		  team[1] = PMRDPActionUtilities.getStringMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM2);
		  team[2] = PMRDPActionUtilities.getStringMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM3);
		  team[3] = PMRDPActionUtilities.getStringMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM4);
		  team[4] = PMRDPActionUtilities.getStringMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAM5);	
		  
		  action[0] = PMRDPActionUtilities.getIntMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION1);
		  action[1] = PMRDPActionUtilities.getIntMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION2);
		  action[2] = PMRDPActionUtilities.getIntMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION3);
		  action[3] = PMRDPActionUtilities.getIntMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION4);
		  action[4] = PMRDPActionUtilities.getIntMboValue(srSpecSet
				  , RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TEAMACTION5);
				 
		
		  // Only the first count slots are examined below. Example: count 3 with actions {1, -1,
		  // 1, 0, 0} gives addCount 2 and removeCount 1, so teamAdd becomes {team[0], team[2]} and
		  // teamRemove becomes {team[1]}.
		  int count = ManageUserHelper.getActualCount(team);
		  int addCount = getAddCount(count,action);
		  int removeCount = getRemoveCount(count,action);
		  
		  // The arrays are sized by the same tests the filling loop uses, so i and l never run
		  // past their lengths.
		  String teamAdd[]=new String[addCount];
		  String teamRemove[]=new String[removeCount];
		  
		  int i=0;
		  int l=0;
		  for(int k=0;k<count;k++)
		  {
			  if(action[k]==ADD)
			  {
				  teamAdd[i]=team[k];
				  i++;
			  }
			  else if(action[k]==REMOVE)
			  {
				  teamRemove[l]=team[k];
				  l++;
			  }
		  }
        MboSetRemote personGroupSet=mxServer.getMboSet("PERSONGROUP",userInfo);
        MboSetRemote personGroupTeamSet=mxServer.getMboSet("PERSONGROUPTEAM",userInfo);
          
       // Removals run before additions; both receive the PERSONID value.
       removeUserAssociationToTeams(personGroupSet,teamRemove,person.getString("PERSONID"), userInfo);
       ManageUserHelper.addUserAssociationToTeams((SRRemote)sr,personGroupTeamSet,teamAdd,person.getString("PERSONID"), userInfo,addCount);
       personGroupSet.close();
       personGroupTeamSet.close();
       userSet.close();
    }
    
    /**
     * Counts the ADD entries among the first count actions; the result is 0 when count is 0.
     */
    private int getAddCount(int count,int[] action)
    {
    	int size=0;
    	for(int i=0;i<count;i++)
    	{
    		if(action[i]==ADD)
    			++size;
    	}
		return size;
    
    }
    
    /**
     * Counts the REMOVE entries among the first count actions in the same way.
     */
    private int getRemoveCount(int count,int[] action)
    {
    	int size=0;
    	for(int i=0;i<count;i++)
    	{
    		if(action[i]==REMOVE)
    			++size;
    	}
		return size;
    
    }
    
    /**
     * For each team name, finds the PERSONGROUP row, then among its ALLPERSONGROUPTEAM rows the
     * one whose RESPPARTY equals the given value, which the caller passes as a PERSONID.
     */
    private void removeUserAssociationToTeams(MboSetRemote personGroupSet,String[] teamRemove,String personName, UserInfo userInfo) throws RemoteException, MXException
    {
    	 for(int i=0;i<teamRemove.length;i++)
    	 {
    		personGroupSet = ManageUserHelper.getRemoteMboSet(personGroupSet  ,"PERSONGROUP","PERSONGROUP",teamRemove[i],userInfo);
    		personGroupSet.reset();
    		MboRemote personGroupMbo = personGroupSet.getMbo(0);    
    		MboSetRemote personGroupTeamSet = personGroupMbo.getMboSet("ALLPERSONGROUPTEAM");
    		
    		personGroupTeamSet=ManageUserHelper.getRemoteMboSet(personGroupTeamSet,"RESPPARTY",
	                 "PERSONGROUPTEAM",personName, userInfo);
    		// If the person is not in that team, nothing is deleted, but the save below still
    		// runs.
    		if (!personGroupTeamSet.isEmpty()) { 
                MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(0);
	            // GROUPDEFAULT is cleared before the membership row is deleted.
	            personGroupTeamMbo.setValue("GROUPDEFAULT", false,
	            		11L);
	            personGroupTeamMbo.delete(11L);
            }
    		personGroupTeamSet.save();
    	}
    			
    }

}
