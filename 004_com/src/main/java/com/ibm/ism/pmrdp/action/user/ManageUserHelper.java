/*
 * Static helpers that turn the values of a service request's specification set into user, person,
 * security-group and team (person group) records. The two load methods copy the specification
 * values into a UserObject. updateUserDetails and updatePersonDetails write one row of the
 * attribute tables per call. associateRoles and the team methods add or remove GROUPUSER and
 * team-member rows, and associateRoles can mirror role changes in LDAP through LDAPUserManagement.
 * Team-member sequence numbers come from generateSequence, and the base language is read once and
 * cached in a static field.
 */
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
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * All members are static and no instance is created in this code; the only field that changes at
 * run time is the cached base language code.
 */
public class ManageUserHelper
{

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
            + "5724-W78\n"
            + "(C) Copyright Examplesoft 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    /**
     * Passed as the source class to every LogHelper call below.
     */
    private static final Class CLASS = ManageUserHelper.class;
    /**
     * Logger name shared by every log call in this class.
     */
    private static final String LOGGER = "maximo.application.pmzhb";
    
    /*
     * Structure for attributes and its default values for MAXUSER object.
     */
    public static final String[][] USER_COMMON_ATTRIBUTES = { { "SCREENREADER", "0" },
            { "LOGINID", "" }, { "STATUSIFACE", "1" }, { "FAILEDLOGINS", "0" },
            { "SYSUSER", "0" }, { "FORCEEXPIRATION", "0" }, { "PASSWORD", "" },
            { "INACTIVESITES", "1" }, { "PERSONID", "" }, { "QUERYWITHSITE", "1" },
            { "TYPE", "TYPE 1" }, { "USERID", "" }, { "STATUS", "" },
            { "DEFSITE", "PMSCRTP" }, };
    /*
     * Structure for attributes and its default values for MAXPERSON object.
     */
    public static final String[][] PERSON_COMMON_ATTRIBUTES = { { "STATUSIFACE", "0" },
            { "ACCEPTINGWFMAIL", "1" }, { "LANGCODE", "en" }, { "HASLD", "0" },
            { "LOCTOSERVREQ", "1" }, { "PERSONID", "" }, { "FIRSTNAME", "" },
            { "LOCALE", "" }, { "STATUSDATE", "" }, { "STATUS", "" },
            { "TRANSEMAILELECTION", "NEVER" }, { "LASTNAME", "" }, { "CITY", "" },
            { "LANGUAGE", "" }, { "COUNTRY", "" }, { "DISPLAYNAME", "" },
            { "PRIMARYEMAIL", "" }, { "PRIMARYPHONE", "" }, { "TIMEZONE", "" },
            { "STATEPROVINCE", "" }, { "ADDRESSLINE1", "" }, };
    /*
     * Structure for attributes and its default values for GROUPUSER object.
     */
    public static final String[][] GRPUSER_COMMON_ATTRIBUTES = { { "GROUPNAME", "" },
            { "USERID", "" } };
    /*
     * Structure for attributes and its default values for PERSONGROUP object.
     */
    public static final String[][] PGROUP_COMMON_ATTRIBUTES = { { "PERSONGROUP", "" },
            { "DESCRIPTION", "This tsam group is new group" }, { "HASLD", "0" },
            { "LANGCODE", "en" }, { "CLOUDTEAM", "1" } };
    
    /*
     * Structure for attributes and its default values for team member objects.
     */
    public static final String[][] PGROUPMEM_COMMON_ATTRIBUTES = { { "ORGDEFAULT", "0" },
            { "SITEDEFAULT", "0" }, { "GROUPDEFAULT", "0" }, { "RESPPARTY", "" },
            { "RESPPARTYGROUP", "" }, { "PERSONGROUP", "" } };
    /*
     * User adds action
     */
    public static final int ADD_USERACTION = 1;
    /*
     * User removes action
     */
    public static final int REMOVE_USERACTION = -1;
    /*
     * Base language.
     */
    private static String baseLangCode = null;


    /**
     * This method associates user to person group mbo.
     * 
     * @param teamName
     * @param userName
     * @param personGroupTeamSet
     * @param defaultVal
     * @throws RemoteException 
     * @throws MXException 
     */
    public static void associateUserToTeams(String teamName, String userName, MboSetRemote personGroupTeamSet,
            boolean defaultVal)
            throws RemoteException, MXException {
        // Adds a new member row to the given team-member set without saving it; the caller saves
        // the set afterwards. The same user name fills both RESPPARTYGROUP and RESPPARTY, and
        // every field is written with the flag value 11L.
        MboRemote personGroupTeamMbo;
        personGroupTeamMbo = personGroupTeamSet.add();
        personGroupTeamMbo.setValue("PERSONGROUP", teamName);
        personGroupTeamMbo.setValue("RESPPARTYGROUP", userName, 11L);
        personGroupTeamMbo.setValue("RESPPARTY", userName, 11L);
        personGroupTeamMbo.setValue("SITEDEFAULT", 0, 11L);
        personGroupTeamMbo.setValue("ORGDEFAULT", 0, 11L);
        // defaultVal decides whether the new member becomes the team default.
        // addUserAssociationToTeams passes true only when no existing member of that team has
        // GROUPDEFAULT = 1.
        personGroupTeamMbo.setValue("GROUPDEFAULT", defaultVal, 11L);
        // The sequence is computed after add(), so the new row is already in the set, but its
        // RESPPARTYGROUPSEQ is not yet set. With members using 1 and 3, seq is 2.
        int seq = generateSequence(personGroupTeamSet);
        // Both sequence fields get the same number, so generateSequence, which reads only
        // RESPPARTYGROUPSEQ, also sees RESPPARTYSEQ values as taken.
        personGroupTeamMbo.setValue("RESPPARTYGROUPSEQ", seq, 11L);
        personGroupTeamMbo.setValue("RESPPARTYSEQ", seq, 11L);
    }


    /**
     * This method associates roles to user.
     * 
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
    public static void associateRoles(UserObject userObj, long userMboId, MXServer mxServer,
            boolean isAppServerSecurityOn, LDAPUserManagement userMagt, MboRemote SR, boolean createMode)
            throws RemoteException, MXException
    {
        // Method name passed to every log call of this method.
        final String METHOD = "associateRoles";
        // The user is looked up by its unique id through a MAXUSER set opened with the system user
        // info, and that set is closed at the end. The GROUPUSER rows edited below belong to that
        // user record.
        MboSetRemote mxUserSet = mxServer.getMboSet("MAXUSER", mxServer.getSystemUserInfo());
        MboRemote mxUser = mxUserSet.getMboForUniqueId(userMboId);

        /**
         * check user already have existing role. If user has available role which is part of the predefined domain and
         * different from new role then it should be removed.
         */
        MboSetRemote mxGroupSetRemote = mxUser.getMboSet("GROUPUSER");
        // Names of every cloud role; once the requested role is removed, it holds the roles this
        // user must lose.
        List<String> cloudRoles = new ArrayList<>();
        // retrieve predefined domain which contains list of cloud roles.
        MboSetRemote cloudRoleSet = mxServer.getMboSet("SYNONYMDOMAIN", mxServer.getSystemUserInfo());
        // The cloud roles are the values of the PMRDPCLOUDROLES synonym domain.
        cloudRoleSet.setWhere("DOMAINID = 'PMRDPCLOUDROLES'");
        cloudRoleSet.reset();
        // add domain values to List<String>
        for (int i = 0; i < cloudRoleSet.count(); i++) {
            MboRemote domain = cloudRoleSet.getMbo(i);
            // Values are stored as they appear in the domain. The check below upper-cases the
            // group name before contains(), so a domain value that is not upper case never
            // matches.
            cloudRoles.add(domain.getString("VALUE"));
        }
        // The domain set is needed only to fill the list, so it is closed before any group row is
        // touched.
        cloudRoleSet.close();

        // the requested role is not removed from the user
        cloudRoles.remove(userObj.getRole());

        // Stays true unless the user already holds the requested role. The name comparison ignores
        // case.
        boolean needTargetRole = true;

        // Example: domain values A, B and C, requested role B, and the user holds A and B. A is
        // removed, B is kept, needTargetRole turns false, and no new row is added.
        if (mxGroupSetRemote.count() > 0) {
            for (int i = 0; i < mxGroupSetRemote.count(); i++) {
                MboRemote roleMbo = mxGroupSetRemote.getMbo(i);
                // Only cloud roles other than the requested one are removed. Groups outside the
                // domain are never touched.
                if (cloudRoles.contains(roleMbo.getString("GROUPNAME").toUpperCase())) {
                    if (isAppServerSecurityOn) {//remove user role from LDAP
                        try {
                            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Starting to remove user role");
                            // LDAP removal comes first. A NamingException is logged and written to
                            // the service request's work log, and the loop goes on, so the local
                            // group row is still deleted.
                            userMagt.removeUserFromGroup(userObj, mxServer.getSystemUserInfo(), roleMbo);
                            LogHelper.infoNote(
                                    LOGGER,
                                    CLASS,
                                    METHOD,
                                    "User" + userObj.getUid() + "removed from " + roleMbo.getString("GROUPNAME")
                                            + "role in LDAP");
                        } catch (NamingException e) {
                            LogHelper.errorNote(LOGGER, CLASS, METHOD,
                                    "Failed to remove user role. Continue gracefully. " + e.getMessage());
                            // SR is cast to SRRemote, so the caller must pass a service request
                            // object.
                            WorkorderHelper.addMessagesToServiceRequestWorkLog((SRRemote) SR, e.getMessage(),
                                    e.getExplanation());
                            e.printStackTrace();
                        }
                    }
                    // remove user role from tsam
                    roleMbo.delete(11L);
                }
                // This check runs for every row, including one just marked for deletion, and
                // clears the flag when the requested role is already held.
                if (userObj.getRole().equalsIgnoreCase(roleMbo.getString("GROUPNAME"))) {
                    needTargetRole = false;
                }
            }
        }
        // The role is added only when the user lacks it, so repeated calls with the same role add
        // no duplicate GROUPUSER row.
        if (needTargetRole) {// associate user role in LDAP,tsam
            if (isAppServerSecurityOn) {
                try {
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "starting to associate user with role");
                    // LDAP association uses the role name and the user's uid. A failure is logged
                    // and recorded on the service request, and the local group row is still added.
                    userMagt.addUserToGroup(userObj.getRole(), userObj.getUid(), mxServer.getSystemUserInfo());
                    LogHelper.infoNote(LOGGER, CLASS, METHOD,
                            "user" + userObj.getUid() + "associated to" + userObj.getRole() + "role in LDAP");
                } catch (NamingException e) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD,
                            "Failed to associate user with role (continue gracefully): " + e.getMessage());
                    WorkorderHelper.addMessagesToServiceRequestWorkLog((SRRemote) SR, e.getMessage(),
                            e.getExplanation());
                    e.printStackTrace();
                }
            }
            // add user role in tsam
            MboRemote roleMbo = mxGroupSetRemote.add();
            // The new row's fields are set while holding the monitor of the user record.
            synchronized (mxUser)
            {
                // Only the GROUPNAME and USERID rows of the table are handled, so the table's
                // empty default values are never written.
                for (int j = 0; j < ManageUserHelper.GRPUSER_COMMON_ATTRIBUTES.length; j++)
                {
                    if ("GROUPNAME".equals(ManageUserHelper.GRPUSER_COMMON_ATTRIBUTES[j][0])) {
                        roleMbo.setValue(ManageUserHelper.GRPUSER_COMMON_ATTRIBUTES[j][0], userObj.getRole(),
                                11L);
                    }
                    else if ("USERID".equals(ManageUserHelper.GRPUSER_COMMON_ATTRIBUTES[j][0])) {
                        // USERID is taken from the stored MAXUSER record, not from the UserObject.
                        roleMbo
                                .setValue(ManageUserHelper.GRPUSER_COMMON_ATTRIBUTES[j][0],
                                        mxUser.getString("USERID"),
                                        11L);
                    }
                }
            }
        }
        // A single save commits both the deletions marked above and the new role row.
        mxGroupSetRemote.save();
        // Closing the MAXUSER set ends the lookup opened at the top of the method.
        mxUserSet.close();
    }

    /**
     * This method updates the user details and maps it to the MAXUSER object.
     * 
     * @param userMbo
     * @param srSpecSet
     * @param index
     * @param activity
     * @param userObj
     * @throws RemoteException
     * @throws MXException
     */
    public static void updateUserDetails(MboRemote userMbo, MboSetRemote srSpecSet, int index, String activity,
            UserObject userObj)
            throws RemoteException, MXException {
        // index must be a valid row of USER_COMMON_ATTRIBUTES, and each call writes at most that
        // one field. activity is compared without case, so "createuser" also counts as a create.
        String usrAttrib = ManageUserHelper.USER_COMMON_ATTRIBUTES[index][0];
        // The password is written only during CreateUser, and only when it is not empty and
        // differs from the current value. PASSWORDCHECK gets the same value so
        // that the confirmation field matches.
        if ("PASSWORD".equals(usrAttrib) && "CreateUser".equalsIgnoreCase(activity)) {
            // getUserPassword must not return null, since its length is read.
            String password = userObj.getUserPassword();
            if ((password.length() != 0) && (!password.equals(userMbo.getString(usrAttrib)))) {
                userMbo.setValue(usrAttrib, password, 2L);
                userMbo
                        .setValue("PASSWORDCHECK", password,
                                2L);
            }
        }
        else if ("STATUS".equals(usrAttrib)) {
            // STATUS is written on every activity, even when the new status is empty.
            userMbo.setValue(usrAttrib, userObj.getStatus(), 2L);
        }
        else if ("TYPE".equals(usrAttrib)) {
            // Translate the internal USERTYPE value to its external value.
            String translatedType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("USERTYPE", "TYPE 1", userMbo);
            // TYPE is always set to the external form of the fixed internal value "TYPE 1", on
            // every activity.
            userMbo.setValue(usrAttrib, translatedType, 2L);
        }
        else if ((!usrAttrib.equalsIgnoreCase("PERSONID"))
                && (!usrAttrib.equalsIgnoreCase("USERID")) && (!usrAttrib
                .equalsIgnoreCase("LOGINID")) && ("CreateUser".equalsIgnoreCase(activity))) {
            // The remaining rows get their table defaults, and only on CreateUser. On create the
            // DEFSITE row gets "PMSCRTP" and FAILEDLOGINS gets "0". On any other activity these
            // rows are left unchanged, and so is PASSWORD, because its branch above requires
            // CreateUser.
            userMbo.setValue(usrAttrib, ManageUserHelper.USER_COMMON_ATTRIBUTES[index][1],
                    2L);
        }
    }


    /**
     * This method updates the person details and maps it to the MAXPERSON object.
     * 
     * @param personMbo
     * @param srSpecSet
     * @param activity
     * @param j
     * @param userObj
     * @throws RemoteException
     * @throws MXException
     */
    public static void updatePersonDetails(MboRemote personMbo, MboSetRemote srSpecSet, String activity, int j,
            UserObject userObj)
            throws RemoteException, MXException {
        // j must be a valid row of PERSON_COMMON_ATTRIBUTES. Each named field is copied only when
        // it is not empty and differs from the stored value. So an empty input
        // never clears an existing value.
        String attrib = ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][0];
        // Every getter used below must return a non-null value, because its length is read before
        // the comparison.
        if ("FIRSTNAME".equals(attrib)) {
            String firstName = userObj.getGivenName();
            if ((firstName.length() != 0) && (!firstName.equals(personMbo.getString(attrib)))) {
                // The name fields are set without flags, unlike STATUS and the defaults, which
                // pass the flags 2L and 11L.
                personMbo.setValue(attrib, firstName);
            }
        }
        else if ("STATUS".equals(attrib)) {
            // STATUS is written on every call, even if the value is unchanged or empty.
            personMbo.setValue(attrib, userObj.getStatus(), 2L);
        }
        else if ("LASTNAME".equals(attrib)) {
            String lastName = userObj.getSn();
            if ((lastName.length() != 0) && (!lastName.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, lastName);
            }
        }
        else if ("DISPLAYNAME".equals(attrib)) {
            String displayName = userObj.getDisplayName();
            if ((displayName.length() != 0) && (!displayName.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, displayName);
            }
        }
        else if ("PRIMARYEMAIL".equals(attrib)) {
            String emailAddress = userObj.getEmailAddress();
            if ((emailAddress.length() != 0) && (!emailAddress.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, emailAddress);
            }
        }
        else if ("PRIMARYPHONE".equals(attrib)) {
            String telephoneNum = userObj.getPhoneNum();
            if ((telephoneNum.length() != 0) && (!telephoneNum.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, telephoneNum);
            }
        }
        else if ("CITY".equals(attrib)) {
            String city = userObj.getCity();
            if ((city.length() != 0) && (!city.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, city);
            }
        }
        else if ("COUNTRY".equals(attrib)) {
            String country = userObj.getCountry();
            if ((country.length() != 0) && (!country.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, country);
            }
        }
        else if ("STATEPROVINCE".equals(attrib)) {
            String state = userObj.getStateProvince();
            if ((state.length() != 0) && (!state.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, state);
            }
        }
        else if ("TIMEZONE".equals(attrib)) {
            String timeZone = userObj.getTimeZone();
            if ((timeZone.length() != 0) && (!timeZone.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, timeZone);
            }
        }
        else if ("LOCALE".equals(attrib)) {
            String locale = userObj.getLocale();
            if ((locale.length() != 0) && (!locale.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, locale);
            }
        }
        else if ("LANGUAGE".equals(attrib)) {
            String language = userObj.getLanguage();
            if ((language.length() != 0) && (!language.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, language);
            }
        }
        else if ("ADDRESSLINE1".equals(attrib)) {
            String address = userObj.getAddress();
            if ((address.length() != 0) && (!address.equals(personMbo.getString(attrib)))) {
                personMbo.setValue(attrib, address);
            }
        }
        else if ((!attrib.equalsIgnoreCase("PERSONID"))
                && (!attrib.equalsIgnoreCase("STATUSDATE")) && ("CreateUser"
                .equalsIgnoreCase(activity))) {
            // Rows that no named branch handles get their table defaults, and only on CreateUser.
            // On create, LANGCODE becomes "en" and TRANSEMAILELECTION becomes "NEVER". A row such
            // as FIRSTNAME never reaches this branch, so an empty first name on create leaves the
            // field as it is.
            personMbo.setValue(attrib, ManageUserHelper.PERSON_COMMON_ATTRIBUTES[j][1],
                    11L);
        }
    }

    /**
     * This method add the members in team.
     * 
     * @param personInGroupRemote
     * @param personGroupMbo
     * @param userToAddInTeam
     * @param sequenceNo
     * @param isGroupDefault
     * @throws MXException
     * @throws RemoteException
     */
    public static void addMembersInTeam(MboSetRemote personInGroupRemote, MboRemote personGroupMbo, String userToAddInTeam, int sequenceNo, int isGroupDefault)
            throws MXException, RemoteException
    {
        // Builds the member row from the PGROUPMEM_COMMON_ATTRIBUTES table. The user name goes
        // into both party fields, the team name comes from personGroupMbo, and GROUPDEFAULT comes
        // from isGroupDefault.
        MboRemote personInGroupMbo = personInGroupRemote.add();
        // The row is filled and the set saved while holding the monitor of the team record.
        synchronized( personGroupMbo )
        {
            for( int i = 0; i < ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES.length; i++ )
            {
                if( "RESPPARTY".equalsIgnoreCase( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0] ) )
                {
                    // RESPPARTY and RESPPARTYGROUP both get the same user name, as in
                    // associateUserToTeams.
                    personInGroupMbo.setValue( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0], userToAddInTeam );
                }
                else if( "RESPPARTYGROUP".equalsIgnoreCase( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0] ) )
                {
                    personInGroupMbo.setValue( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0], userToAddInTeam );
                }
                else if( "PERSONGROUP".equalsIgnoreCase( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0] ) )
                {
                    personInGroupMbo.setValue( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0],
                    personGroupMbo.getString( "PERSONGROUP" ) );
                }

                else if( "GROUPDEFAULT".equalsIgnoreCase( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0] ) )
                {
                    // isGroupDefault is written as an int, so callers pass 1 for the default
                    // member and 0 otherwise.
                    personInGroupMbo.setValue( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0], isGroupDefault );
                }

                else
                {
                    // The remaining rows, ORGDEFAULT and SITEDEFAULT, get their table value "0".
                    personInGroupMbo.setValue( ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][0],
                        ManageUserHelper.PGROUPMEM_COMMON_ATTRIBUTES[i][1] );

                }
            }

            // The sequence number is supplied by the caller rather than generated here, so the
            // caller must avoid numbers already used in the team.
            personInGroupMbo.setValue( "RESPPARTYGROUPSEQ", sequenceNo, 11L );
            personInGroupMbo.setValue( "RESPPARTYSEQ", sequenceNo, 11L );
            // Unlike associateUserToTeams, this method saves the whole member set itself.
            personInGroupRemote.save();
        }
    }

    /**
     * This method creates the processing team.
     * 
     * @param srSpecSet
     * @param personGroupSetRemote
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public static MboRemote createNewTeam(MboSetRemote srSpecSet, MboSetRemote personGroupSetRemote)
            throws RemoteException, MXException
    {
        // Adds a new team row to personGroupSetRemote and fills it from the specification set. The
        // row is returned without being saved here.
        MboRemote personGroupMbo = null;
        final String METHOD = "createNewTeam";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        personGroupMbo = personGroupSetRemote.add();
        synchronized( personGroupMbo )
        {
        // The team name is read from the create-team specification values.
        String teamName =
            PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_TEAM_NAME );
        // Check whether a team with the provided name already exists in person group
            SqlFormat sqf =
                new SqlFormat( personGroupSetRemote.getUserInfo(), "PERSONGROUP = :1" );
        // The name is bound as a parameter through SqlFormat, not joined into the where clause
        // text.
        sqf.setObject( 1, "PERSONGROUP", "PERSONGROUP", teamName );

            // The temporary relationship name ends with the new row's current PERSONGROUP value,
            // which is read before the loop below sets it.
            MboSetRemote teamTestSet =
                ( (Mbo) personGroupMbo ).getMboSet( "$temptTeamTest" +
                    personGroupMbo.getString( "persongroup" ), "PERSONGROUP",
                    sqf.format() );
        // A duplicate name is only logged; the method still fills the row and returns it.
        if( !teamTestSet.isEmpty() )
        {
                LogHelper.errorNote( LOGGER, CLASS, METHOD, " Team with Name '" + teamName + "' already Exists !!" );
        }
        // Set each person group attribute.
        for( int i = 0; i < ManageUserHelper.PGROUP_COMMON_ATTRIBUTES.length; i++ )
        {
            if( "PERSONGROUP".equalsIgnoreCase( ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][0] ) )
            {
                // PERSONGROUP takes the team name from the specification, not the table's empty
                // default.
                personGroupMbo.setValue( ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][0], teamName );
            }

            else if( "DESCRIPTION".equalsIgnoreCase( ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][0] ) )
            {
                // DESCRIPTION always comes from the specification, so the table's default
                // description is not used by this method.
                String strDesc =
                        PMRDPActionUtilities
                                .getStringMboValue(
                                        srSpecSet,
                                        RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCUSR_TEAM_DESCRIPTION );
                personGroupMbo.setValue( ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][0], strDesc );
            }
            else if( "LANGCODE".equals( ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][0] ) )
            {
                // sKey stays null if getting the connection key fails, so the finally block frees
                // a connection only after a key was obtained.
                ConnectionKey sKey = null;
                try
                {
                    // The connection comes from the database manager under the key of the new
                    // row's user info.
                    sKey = personGroupMbo.getUserInfo().getConnectionKey();
                    Connection con = MXServer.getMXServer().getDBManager().getConnection( sKey );
                        // Base language from the MAXVARS table.
                        personGroupMbo.setValue( ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][0],
                         	ManageUserHelper.getBaseLanguage( con ) );
                }
                finally
                {
                    // The connection is released by its key even when getBaseLanguage fails or
                    // setValue throws.
                    if( sKey != null )
                    {
                        MXServer.getMXServer().getDBManager().freeConnection( sKey );
                    }
                }
            }
            else
            {
                // The other rows, HASLD and CLOUDTEAM, take their table values "0" and "1".
                personGroupMbo.setValue( ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][0],
                    ManageUserHelper.PGROUP_COMMON_ATTRIBUTES[i][1] );
            }
        }
            // The project account is optional and is set only when the specification gives a
            // non-empty value.
            String projectAccount =
                    PMRDPActionUtilities.getStringMboValue( srSpecSet,
                            RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_TEAM.PMRDPCLCPR_PROJECTACCOUNT );
            LogHelper.debugNote( LOGGER, CLASS, METHOD, "PROJECTACCOUNT of team is " + projectAccount );
            if( !StringUtil.isEmpty( projectAccount ) )
            {
                personGroupMbo.setValue( "PMRDPPROJECTACCOUNT", projectAccount );
            }
        }
        // The row is returned unsaved, with PERSONGROUP, DESCRIPTION, LANGCODE, HASLD, CLOUDTEAM
        // and, when given, the project account filled.
        return personGroupMbo;
    }

    /**
     * This method generate the sequence number
     * 
     * @param personGroupTeamSet
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public static int generateSequence(MboSetRemote personGroupTeamSet) throws RemoteException, MXException {
        // Returns the lowest value, counting up from 1, that is not used as RESPPARTYGROUPSEQ,
        // whatever order the members are read in. With used sequences 1,2,3 the result is 4. With
        // 2,1 the result is 3.
        int seq = 1;
        // An empty set skips the scan and returns 1.
        if (personGroupTeamSet.count() != 0){
            List<Integer> usedSeqs = new ArrayList<>();
            for (int i = 0; i < personGroupTeamSet.count(); i++){
                MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(i);
                // Every row in the set is read, including rows added but not yet saved.
                usedSeqs.add(personGroupTeamMbo.getInt("RESPPARTYGROUPSEQ"));
            }
            // Counts up from 1 until a value is not in the list. With used values 1, 2 and 4, the
            // loop stops at 3.
            while (usedSeqs.contains(seq)){
                seq++;
            }
        }
        return seq;
    }

    /**
     * This method return the actual count.
     * 
     * @param team
     * @return
     */
    public static int getActualCount(String[] team){
        // Counts the entries that are not empty strings. For {"A", "", "B"} the result is 2. A
        // null entry throws, since its length is read.
        int count = 0;
        for (int i = 0; i < team.length; i++){
            if (team[i].length() != 0){
                count++;
            }
        }
        return count;

    }


    /**
     * This method is used to check whether group is default.
     * 
     * @param personGroupTeamSet
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public static boolean isDefaultCheck(MboSetRemote personGroupTeamSet) throws RemoteException, MXException {
        // Returns true as soon as one member has GROUPDEFAULT equal to 1, and false for an empty
        // set.
        boolean val = false;

        for (int i = 0; i < personGroupTeamSet.count(); i++){
            MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(i);
            int grpDefault = personGroupTeamMbo.getInt("GROUPDEFAULT");
            if (1 == grpDefault){
                val = true;
                break;
            }
        }
        return val;
    }

    /**
     * This method returns the remote MBOSet
     * 
     * @param mboSet
     * @param attrib
     * @param objectName
     * @param value
     * @param userInfo
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public static MboSetRemote getRemoteMboSet(MboSetRemote mboSet, String attrib, String objectName, String value, UserInfo userInfo) throws RemoteException,
            MXException
    {
        // Puts a parameterised "attrib = :1" where clause on the given set and returns the same
        // set object. The set is not reset here, so the caller must reset it before reading, as
        // addUserAssociationToTeams does. With attrib PERSONGROUP and value T1, only members of
        // team T1 are selected.
        SqlFormat sqf = new SqlFormat(userInfo, attrib + " = :1" );
        sqf.setObject(1, objectName, attrib, value);
        mboSet.setWhere( sqf.format() );
        return mboSet;
    }

    /**
     * This method loads the values from dropdown and populates the UserObject object.
     * 
     * @param srSpecSet
     * @param userObj
     * @throws RemoteException
     * @throws MXException
     */
    public static void loadValuesForCreateUser(MboSetRemote srSpecSet, UserObject userObj) throws RemoteException, MXException
    {

        // Each create-user specification value is read by its classification attribute, then
        // copied into the UserObject below.
        String userName =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_USER_NAME );
        String password =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_PASSWORD );
        String firstName =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_FIRST_NAME );
        String status =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_STATUS );
        String address =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_ADDRESS );
        String language =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_LANGUAGE );
        String locale =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_LOCALE );
        String timeZone =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TIMEZONE );
        String state =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_STATE );
        String country =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_COUNTRY );
        String city =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_CITY );
        String telephoneNum =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_TELEPHONE );
        String emailAddress =
                PMRDPActionUtilities.getStringMboValue( srSpecSet,
                        RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_EMAIL_ADDRESS );
        String displayName =
                PMRDPActionUtilities.getStringMboValue( srSpecSet,
                        RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_DISPLAY_NAME );
        String lastName =
                PMRDPActionUtilities
                        .getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_LAST_NAME );
        String role =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_USER.PMRDPCLCUSR_ROLE );
        
        userObj.setUid( userName );
        userObj.setUserPassword( password );
        userObj.setGivenName( firstName );
        userObj.setAddress( address );
        userObj.setCity( city );
        userObj.setCountry( country );
        userObj.setDisplayName( displayName );
        userObj.setEmailAddress( emailAddress );
        userObj.setPhoneNum( telephoneNum );
        userObj.setStatus( status );
        userObj.setSn( lastName );
        userObj.setStateProvince( state );
        userObj.setCn( userName );
        userObj.setLanguage( language );
        userObj.setLocale( locale );
        userObj.setTimeZone( timeZone);
        userObj.setRole( role );
    }

    /**
     * This method loads the values from dropdown and populates the UserObject object.
     * 
     * @param srSpecSet
     * @param userObj
     * @throws RemoteException
     * @throws MXException
     */
    public static void loadValuesForModifyUser(MboSetRemote srSpecSet, UserObject userObj) throws RemoteException, MXException
    {

        // Same as loadValuesForCreateUser, except the values come from the modify-user attributes
        // and the numeric user id is read as well.
        int userId =
                PMRDPActionUtilities.getIntMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_USER_ID );
        String userName =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_USER_NAME );
        String password =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_PASSWORD );
        String firstName =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_FIRST_NAME );
        String status =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_STATUS );
        String address =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_ADDRESS );
        String language =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_LANGUAGE );
        String locale =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_LOCALE );
        String timeZone =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TIMEZONE );
        String state =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_STATE );
        String country =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_COUNTRY );
        String city =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_CITY );
        String telephoneNum =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_TELEPHONE );
        String emailAddress =
                PMRDPActionUtilities.getStringMboValue( srSpecSet,
                        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_EMAIL_ADDRESS );
        String displayName =
                PMRDPActionUtilities.getStringMboValue( srSpecSet,
                        RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_DISPLAY_NAME );
        String lastName =
                PMRDPActionUtilities
                        .getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_LAST_NAME );
        String role =
                PMRDPActionUtilities.getStringMboValue( srSpecSet, RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_USER.PMRDPCLCUSR_ROLE );
        
        // The user name again fills both uid and cn. The user id read above is stored last.
        userObj.setUid( userName );
        userObj.setUserPassword( password );
        userObj.setGivenName( firstName );
        userObj.setAddress( address );
        userObj.setCity( city );
        userObj.setCountry( country );
        userObj.setDisplayName( displayName );
        userObj.setEmailAddress( emailAddress );
        userObj.setPhoneNum( telephoneNum );
        userObj.setStatus( status );
        userObj.setSn( lastName );
        userObj.setStateProvince( state );
        userObj.setCn( userName );
        userObj.setLanguage( language );
        userObj.setLocale( locale );
        userObj.setTimeZone( timeZone);
        userObj.setRole( role );
        userObj.setUserID( userId );

    }

    /**
     * This method checks whether user is already present in the person group.
     * 
     * @param personGroupTeamSet
     * @param userName
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public static boolean isAlreadyPresent(MboSetRemote personGroupTeamSet, String userName) throws RemoteException, MXException {

        // Matches the user name against RESPPARTYGROUP without regard to case. An empty set
        // returns false.
        for (int i = 0; i < personGroupTeamSet.count(); i++){
            MboRemote personGroupTeamMbo = personGroupTeamSet.getMbo(i);
            if (userName.equalsIgnoreCase(personGroupTeamMbo.getString("RESPPARTYGROUP"))){
                return true;
            }
        }
        return false;
    }

    /**
     * This method add the user to the team which is provided in the dropbox for adding and modify user.
     * 
     * @param sr
     * @param personGroupTeamSet
     * @param teamAdd
     * @param userName
     * @param userInfo
     * @param addCount
     * @throws RemoteException
     * @throws MXException
     */
    public static void addUserAssociationToTeams(SRRemote sr,MboSetRemote personGroupTeamSet, String[] teamAdd, String userName, UserInfo userInfo, int addCount)
            throws RemoteException, MXException
    {
        // Method name passed to this method's log calls.
        final String METHOD = "addUserAssociationToTeams";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null );
            // The same personGroupTeamSet object is filtered again for each team, so teamSet
            // always refers to it.
            MboSetRemote teamSet = null;
        // Only the first addCount entries of teamAdd are processed, so addCount must not exceed
        // the array length, and the team names to add must come first.
        for (int i = 0; i < addCount; i++){
            try{
                // Selects the members of the current team and reloads them, so the checks below
                // see only that team.
                teamSet = getRemoteMboSet(personGroupTeamSet, "PERSONGROUP", "PERSONGROUPTEAM", teamAdd[i], userInfo);
                teamSet.reset();
                boolean flag = isAlreadyPresent(teamSet, userName);
                // A user who is already a member of the team is not added again.
                if (!flag){
                    // The first member added to a team that has no default member becomes its
                    // default.
                    boolean isDefault = isDefaultCheck(teamSet);
                    associateUserToTeams(teamAdd[i], userName, teamSet, !isDefault);
                    }
                // The set is saved on every pass, even when nothing was added.
                teamSet.save();
            }catch (MXException e){
                LogHelper.errorNote( LOGGER, CLASS, METHOD, "Failed to add user '" + userName + 
                		"' to team '" + teamAdd[i] + "' (will continue gracefully): " + e.getMessage() );
                // The failure is written to the service request's work log as tagged message
                // CTJZH8022E, with the request id, user name, team and error text as its
                // arguments.
                WorkorderHelper.addMessagesToServiceRequestWorkLog( "ctjzh",
                        "CTJZH8022E", new Object[] { sr.getUniqueIDValue(), userName, teamAdd[i], e.getMessage() },
                        sr );
            }
        }
        LogHelper.debugExit( LOGGER, CLASS, METHOD, null );
    }

    public static void checkEmailExists(String email, String personid, MXServer mxserver)
            throws RemoteException, MXException {

        // A null email, or one shorter than two characters after trimming, is not checked at all.
        if ((email != null) && (email.trim().length() >= 2)) {
            // The lookup runs with the system user info, so it searches every stored email
            // address.
            MboSetRemote emailSet = mxserver.getMboSet("EMAIL",
                    mxserver.getSystemUserInfo());
            try {
                SqlFormat sqf = new SqlFormat(mxserver.getSystemUserInfo(),
                        "EMAILADDRESS = :1");
                // The address is bound as a parameter and must match exactly.
                sqf.setObject(1, "EMAIL", "EMAILADDRESS", email);
                emailSet.setWhere(sqf.format());
                emailSet.reset();
                // When the address is found and personid is given, only the first matching row is
                // compared. If that row belongs to personid, the method returns without error.
                // Example: the address is stored for P1; with personid P1 the call returns, and
                // with P2 or null it throws.
                if (!emailSet.isEmpty()) {
                    if (personid != null) {
                        MboRemote emailMbo = emailSet.getMbo(0);
                        if (emailMbo.getString("PERSONID").equals(personid)) {
                            return;
                        }
                    }
                    Object params[] = { email };
                    // The exception carries the email address as its only parameter.
                    throw new MXApplicationException("ctjzh",
                            "CTJZH8024E", params);
                }
            } finally {
                // The set is closed in finally, whether the method returns, throws or finds
                // nothing.
                emailSet.close();
            }
        }
    }
    
    public static void setTranslatedDomainValue( MboRemote mbo, String domain, String attribute, String targetValue )
            throws RemoteException, MXException
    {
        // Turns an internal domain value into its external value for the mbo, then writes it with
        // the flag value 2L.
        String translatedValue = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue( domain, targetValue, mbo );
        mbo.setValue( attribute, translatedValue, 2L );
    }

    /*
     * Reads the base language from MAXVARS and caches it.
     */
    private static String getBaseLanguage(Connection con )
    {
        // A value cached by an earlier successful read is returned without touching the
        // connection.
        if( baseLangCode != null )
        {
            return baseLangCode;
        }
        Statement s = null;
        ResultSet rs = null;
        try
        {
            s = con.createStatement();
                // The value is expected in a row of MAXVARS whose varname is BASELANGUAGE.
                rs = s.executeQuery("select varvalue from maxvars where varname = 'BASELANGUAGE'");
            rs.next();
            // If the query returns no row, getString throws, the catch below logs the exception,
            // and baseLangCode stays null.
            baseLangCode = rs.getString( "varvalue" ); // Assign value to base language variable.
        }
        catch( Exception e )
        {

            String msg = null;
            try
            {
                if( MXServer.getMXServer().getMaxMessageCache() != null )
                {
                        msg =
                            MXServer.getMXServer().getMaxMessageCache()
                                .getTaggedMessage( "system", "mxserver67" ).getMessage();
                }
            }
            catch( Exception e2 )
            {
                    /* ignored */
            }
            finally
            {
                if( msg == null )
                {
                        msg = "BMXAA6498E - The base language value from the Maxvars table could not be found.";
                }
            }
            // The exception is logged and not rethrown, so the caller gets null and a later call
            // queries again.
            LogHelper.logException( LOGGER, CLASS, "getBaseLanguage", e );
        }
        finally
        {
            try
            {
                // The result set and the statement are closed on their own, each with its errors
                // ignored, so a failure closing one still lets the other close.
                if( rs != null )
                {
                    rs.close();
                }
            }
            catch( SQLException e2 )
            {
            }
            try
            {
                if( s != null )
                {
                    s.close();
                }
            }
            catch( SQLException e1 )
            {

            }
        }
        // Returns the cached code, or null if it has never been read.
        return baseLangCode;
    }


}
