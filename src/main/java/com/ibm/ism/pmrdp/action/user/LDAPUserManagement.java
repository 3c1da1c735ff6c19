package com.ibm.ism.pmrdp.action.user;

import java.rmi.RemoteException;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Provide the CRUD operations on the users in ldap.  This class
 * will communicate with the methods provided by the LDAPHelper class
 * and perform the respective call specific to the operation requested.
 */
public class LDAPUserManagement {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + '\n' + "5724-W78" + '\n'
                                            + "(C) Copyright IBM Corp. 2010" + '\n' + "All Rights Reserved" + '\n'
                                            + "US Government Users Restricted Rights - Use, duplication or"
                                            + '\n' + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * This method will add a user to the ou
     * @param user The userObject
     * @param userInfo The userInfo object
     * @throws NamingException When application fails to perform the requested
     * activity on the response.
     * @throws RemoteException Thrown in case of any maximo specific exceptions
     * @throws NameNotFoundException If requested object is not found.
     * @throws MXException in case of posting exceptions
     */
    public void addUser(UserObject user, final UserInfo userInfo) throws NamingException, RemoteException, MXException {
        //get the ldap context
        DirContext dirCtxt = LDAPConnection.getLDAPDirContext(userInfo);
        if(dirCtxt != null) {

            String rsltOU = LDAPHelper.getOganizationalUnit(dirCtxt, LDAPHelper.USER_OU);
            try {
                // Checked before creating so an existing uid anywhere in the tree causes a silent
                // skip instead of a name-already-bound error.
                String rsltUser = LDAPHelper.searchUserInLDAP(user, dirCtxt);
                String userStrDn = LDAPHelper.getUserDN(user.getUid(), rsltOU);

                if(null == rsltUser) {

                    Attributes container = LDAPHelper.addUserAttributes(user);

                    // The new entry's DN is built under the found users unit, not the DN of any
                    // existing match.
                    Context context = dirCtxt.createSubcontext(userStrDn, container);
                    // The returned subcontext is a separate open context and needs its own close.
                    context.close();
                }
            } finally {
                dirCtxt.close();
            }
        }
    }


    /**
     * adds a user to the role that has been provided for the user
     * @param role The role selected for the user
     * @param userId The id of the user
     * @param userInfo The userinfo object
     * @throws NamingException When application fails to perform the requested
     * activity on the response.
     * @throws RemoteException Thrown in case of any maximo specific exceptions
     * @throws NameNotFoundException If requested object is not found.
     * @throws MXException in case of posting exceptions
     */
    public void addUserToGroup(final String role, final String userId, final UserInfo userInfo) throws NamingException, RemoteException, MXException {
        //get the ldap context
        DirContext dirCtxt = LDAPConnection.getLDAPDirContext(userInfo);
        if(dirCtxt != null) {

            String rsltOU = LDAPHelper.getOganizationalUnit(dirCtxt, LDAPHelper.USER_OU);

            String groupDN = LDAPHelper.getGroupDistinguishedName(dirCtxt, role);
            try {
                ModificationItem[] mods = new ModificationItem[1];
                String userStrDn = LDAPHelper.getUserDN(userId, rsltOU);
                // Membership is stored as the full user DN in the group's member values, so this
                // DN must be built in the same way when the user is removed.
                Attribute mod = new BasicAttribute("member", userStrDn);

                mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod);

                dirCtxt.modifyAttributes(groupDN, mods);
            } catch (AttributeInUseException e) {
                //the user is already a member of the group
            } finally {
                dirCtxt.close();
            }
        }
    }

    /**
     * This method will modify a user in an organization unit or domain
     * @param user The userObject
     * @param userInfo The userInfo object
     * @throws NamingException When application fails to perform the requested
     * activity on the response.
     * @throws RemoteException Thrown in case of any maximo specific exceptions
     * @throws NameNotFoundException If requested object is not found.
     * @throws MXException in case of posting exceptions
     */
    public void modifyUser(final UserObject user, final UserInfo userInfo) throws NamingException, RemoteException, MXException {
        //get the ldap context
        DirContext dirCtxt = LDAPConnection.getLDAPDirContext(userInfo);

        if(dirCtxt != null) {
            String rsltOU = LDAPHelper.getOganizationalUnit(dirCtxt, LDAPHelper.USER_OU);
            try {
                String rsltUser = LDAPHelper.searchUserInLDAP(user, dirCtxt);
                if(rsltUser != null) {
                    Attributes container = LDAPHelper.addUserAttributes(user);
                    String userStrDn = LDAPHelper.getUserDN(user.getUid(), rsltOU);
                    // REPLACE swaps every value of each attribute in the container, including
                    // objectClass and userPassword when present.
                    dirCtxt.modifyAttributes(userStrDn, DirContext.REPLACE_ATTRIBUTE, container);
                }
            } finally {
                dirCtxt.close();
            }
        }
    }

    /**
     * This method will delete a user in an organization unit or domain
     * @param userName The name of the user to be deleted
     * @param userInfo The userinfo object
     * @throws NamingException When application fails to perform the requested
     * activity on the response.
     * @throws RemoteException Thrown in case of any maximo specific exceptions
     * @throws NameNotFoundException If requested object is not found.
     * @throws MXException in case of posting exceptions
     */
    public void deleteUser(final String userName, final UserInfo userInfo) throws NamingException, RemoteException, MXException {
        //get the ldap context
        DirContext dirCtxt = LDAPConnection.getLDAPDirContext(userInfo);

        if(dirCtxt != null) {
            String rslt = LDAPHelper.getOganizationalUnit(dirCtxt, LDAPHelper.USER_OU);
            try{
                dirCtxt.destroySubcontext(LDAPHelper.getUserDN(userName, rslt));
            }catch(NameNotFoundException ne) {
                //the user entry does not exist, nothing to delete
                return;
            } finally {
                dirCtxt.close();
            }
        }
    }

    /**
     * This method will delete a user from a group
     * @param userObj The userObject
     * @param userInfo The userinfo object
     * @param roleMbo MboRemote object that holds the role information
     * @throws NamingException When application fails to perform the requested
     * activity on the response.
     * @throws NameNotFoundException If requested object is not found.
     * @throws MXException in case of posting exceptions
     * @throws RemoteException Thrown in case of any maximo specific exceptions
     */
    public void removeUserFromGroup(final UserObject userObj, final UserInfo userInfo, final MboRemote roleMbo) throws RemoteException, NamingException, MXException {

        //get the ldap context
        DirContext dirCtxt = LDAPConnection.getLDAPDirContext(userInfo);

        if(dirCtxt != null) {
            String rsltOU = LDAPHelper.getOganizationalUnit(dirCtxt, LDAPHelper.USER_OU);
            String group = roleMbo.getString("GROUPNAME");
            String groupDN  = LDAPHelper.getGroupDistinguishedName(dirCtxt, group);

            try {
                ModificationItem[] mods = new ModificationItem[1];

                // The DN must match the one written by addUserToGroup or the removal will find no
                // value to remove.
                Attribute mod = new BasicAttribute("member", LDAPHelper.getUserDN(userObj.getUid(), rsltOU));
                mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, mod);

                dirCtxt.modifyAttributes(groupDN, mods);
            } catch (NoSuchAttributeException e) {
                //Indicates the operation failed because the attribute being referenced
                // did not exist in the directory entry being operated on.
            } finally {
                dirCtxt.close();
            }
        }
    }
}
