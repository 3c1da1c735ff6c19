package com.ibm.ism.pmrdp.action.user;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * This class provides utility (helper) methods for users.  The functions
 * provided by this class build the attributes of a user, search for
 * users, groups and organizational units and load the ldap settings.
 */
public class LDAPHelper {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM"
            + '\n' + "5724-W78" + '\n' + "(C) Copyright IBM Corp. 2010" + '\n'
            + "All Rights Reserved" + '\n'
            + "US Government Users Restricted Rights - Use, duplication or"
            + '\n'
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String USER_OU = "users"; //field for user organizational unit
    public static final String alogorithm = "SHA";

    private static final Class CLASS = LDAPHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Method to find a organizational unit in the ldap server
     * @param contxt The ldap context
     * @param name The name of the organizational unit to be searched
     * @return The DN (distinguished name) as an ldap String
     * @throws NamingException
     */
    public static String getOganizationalUnit(final DirContext contxt, final String name)
                                                throws NamingException{

        SearchResult rslt = null;
        String dn = null;
        String filter1 = "(&(objectClass=organizationalUnit) " + "(ou={0}))";

        String[] attrID = new String[]{"dn"};
        SearchControls ctl = new SearchControls();
        ctl.setReturningAttributes(attrID);
        ctl.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // The {0} placeholder is filled by the search call itself, which escapes the value for the
        // filter, so a name holding parentheses or asterisks matches literally.
        NamingEnumeration organizationalUnit = contxt.search("", filter1, new Object[]{name}, ctl);
        try {
            while (organizationalUnit.hasMore()) {
                rslt = (SearchResult) organizationalUnit.next();
                // getName is relative to the empty search base, which makes it usable directly as a
                // name against this same context.
                dn = rslt.getName();
                if(dn!=null){
                    return dn;
                }
            }
        } finally {
            organizationalUnit.close();
        }

        // Null when no entry matches, and callers pass that null into getUserDN unchecked.
        return null;
    }

    /**
     * Method to search for the user in ldap
     * @param user The userObject
     * @param contxt DirContext
     * @return The name of the matching user entry, or null if none is found
     * @throws NamingException
     */
    public static String searchUserInLDAP(final UserObject user, final DirContext contxt)
                                                    throws NamingException {

        SearchResult rslt = null;
        String userId = null;
        String filter = "(&(objectClass=Person) " +
                "(uid={0}))";

        String[] attrIDs = new String[] { "uid" };
        SearchControls ctls = new SearchControls();
        ctls.setReturningAttributes(attrIDs);
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // Only the uid is matched; a matching Person entry anywhere under the base counts, even
        // outside the users unit.
        NamingEnumeration userResult = contxt.search("", filter, new Object[]{user.getUid()}, ctls);

        try {
            while (userResult.hasMore()) {
                rslt = (SearchResult) userResult.next();
                userId = rslt.getName();
                if(userId!=null){
                    return userId;
                }
            }
        } finally {
            userResult.close();
        }
        return null;
    }


    /**
     * Provides the distinguished name of the GROUP
     * @param contxt Dircontext where the group objects exist
     * @param name The common name of the group
     * @return String containing the DN for the group.
     * @throws NamingException
     */
    public static String getGroupDistinguishedName(final DirContext contxt, final String name)
                                                throws NamingException{

        SearchResult rslt = null;
        String dn = null;
        String filter1 = "(&(objectClass=groupofnames) " + "(cn={0}))";

        String[] attrID = new String[]{"dn"};
        SearchControls ctl = new SearchControls();
        ctl.setReturningAttributes(attrID);
        ctl.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // Among several groups with this cn the first one returned wins, in whatever order the
        // server gives.
        NamingEnumeration groupDN = contxt.search("", filter1, new Object[]{name}, ctl);
        try {
            while (groupDN.hasMore()) {
                rslt = (SearchResult) groupDN.next();
                dn = rslt.getName();
                if(dn!=null){
                    return dn;
                }
            }
        } finally {
            groupDN.close();
        }

        // Null when no group matches; callers then modify a null name.
        return null;
    }

    /**
     * This method creates an attribute object and adds all the different
     * user specific attributes to that attribute object.
     * @param user userObject
     * @return attribute object which contains all the attributes needed
     * to create a user.
     */
    public static Attributes addUserAttributes(final UserObject user) {
        // This method name is used in the debug entry and exit logs, so those logs show this
        // method as loadLDAPSettings.
        final String METHOD = "loadLDAPSettings";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        Attribute cn = null;
        Attribute givenName = null;
        Attribute sn = null;
        Attribute uid = null;
        Attribute telephoneNum = null;
        Attribute mail = null;
        Attribute cityName = null;
        Attribute dispName = null;
        Attribute homeAddress = null;
        Attribute state = null;
        Attribute userPassword = null;


        // True makes attribute ids case-insensitive, as LDAP attribute names are.
        Attributes container = new BasicAttributes(true);

        Attribute objClasses = new BasicAttribute("objectClass");
        objClasses.add("inetOrgPerson");
        objClasses.add("top");
        objClasses.add("person");
        objClasses.add("organizationalPerson");

        // Empty values are left out because an LDAP attribute with no value is rejected; a REPLACE
        // in modifyUser therefore leaves such attributes unchanged instead of clearing them.
        if(!StringUtil.isEmpty(user.getCn())){
            cn = new BasicAttribute("cn", user.getCn());
        }

        if(!StringUtil.isEmpty(user.getGivenName())){
            givenName = new BasicAttribute("givenName", user.getGivenName());
        }

        if(!StringUtil.isEmpty(user.getSn())){
            sn =  new BasicAttribute("sn", user.getSn());
        }

        if(!StringUtil.isEmpty(user.getUid())){
            uid =  new BasicAttribute("uid", user.getUid());
        }

        if(!StringUtil.isEmpty(user.getPhoneNum())){
            telephoneNum =  new BasicAttribute("telephoneNumber", user.getPhoneNum());
        }

        if(!StringUtil.isEmpty(user.getEmailAddress())){
            mail =  new BasicAttribute("mail", user.getEmailAddress());
        }


        if(!StringUtil.isEmpty(user.getCity())){
            cityName =  new BasicAttribute("l", user.getCity());
        }

        if(!StringUtil.isEmpty(user.getDisplayName())){
            dispName =  new BasicAttribute("displayName", user.getDisplayName());
        }

        if(!StringUtil.isEmpty(user.getAddress())){
            homeAddress =  new BasicAttribute("street", user.getAddress());
        }

        if(!StringUtil.isEmpty(user.getStateProvince())){
            state = new BasicAttribute("st", user.getStateProvince());
        }

        if(!StringUtil.isEmpty(user.getUserPassword())){
            // The password is stored exactly as the user object holds it; nothing here hashes it.
            userPassword = new BasicAttribute("userPassword", user.getUserPassword());
        }


        // The objectClass set must include inetOrgPerson for uid, mail, displayName and the other
        // person attributes to be allowed on the entry.
        container.put(objClasses);
        if (cn != null) {
            container.put(cn);
        }
        if (sn != null) {
            container.put(sn);
        }
        if (givenName != null) {
            container.put(givenName);
        }

        if (uid != null) {
            container.put(uid);
        }

        if (userPassword != null) {
            container.put(userPassword);
        }

        if (telephoneNum != null) {
            container.put(telephoneNum);
        }

        if (mail != null) {
            container.put(mail);
        }

        if (cityName != null) {
            container.put(cityName);
        }

        if (dispName != null) {
            container.put(dispName);
        }
        if (homeAddress != null) {
            container.put(homeAddress);
        }


        if (state != null) {
            container.put(state);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

        return container;
    }

    /**
     * Provides the distinguished name of the user
     * @param username Name of the user for whom to create the DN
     * @param userOU The ou for the users
     * @return String containing the DN for the user.
     */
    public static String getUserDN(final String username, final String userOU) {

        // The user name is escaped so commas, plus signs or equals signs in it stay inside the RDN
        // value; userOU is appended as given, and a null OU yields the literal text "null".
        // Example: "a,b" with "ou=users" gives "uid=a\,b,ou=users".
        return new StringBuffer().append("uid=").append(Rdn.escapeValue(username)).append(",").append(userOU).toString();
    }

    /**
     * Provides the distinguished name of the GROUP
     * @param name Name of the group
     * @param groupOU The ou for the groups
     * @return String containing the DN for the group.
     */
    public static String getGroupDN(final String name, final String groupOU) {

        // Same rule as getUserDN, with cn as the RDN attribute: "x+y" and "ou=groups" give
        // "cn=x\+y,ou=groups".
        return new StringBuffer().append("cn=").append(Rdn.escapeValue(name)).append(",").append(groupOU).toString();
    }

    /**
     * functiont for building the url for ldap server
     * @param host The host name of the server
     * @param port The port of the server
     * @return The url string
     */
    public static String buildURL(final String host, final int port){
        String url = null;
        url = "ldap://" + host + ":" + port;
        return url;
    }

    /**
     * Loads the ldap settings from the server properties into the connection object
     * @param conn The connection object to the ldap server
     * @param userInfo The userinfo object
     * @throws RemoteException Thrown in case of any maximo specific exceptions
     * @throws PmZhbApplicationException If a setting is missing or the port is not numeric
     * @return boolean Whetheer all the properties were properly loadded and stored
     */
    public static boolean loadLDAPSettings(final LDAPConnection conn, final UserInfo userInfo)
                                throws RemoteException, PmZhbApplicationException {
        final String METHOD = "loadLDAPSettings";

        MXServer mxServer = MXServer.getMXServer();

        // hostname or ipaddr
        String host = mxServer.getProperty("LDAP.ServerHostName");

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "HostName for LDAP server = " + host);
        //if host name for ldap server not set in property file then throw exception
        if (StringUtil.isEmpty(host)) {
           LogHelper.errorNote(LOGGER, CLASS, METHOD, "HostName for LDAP server not set");
           throw new PmZhbApplicationException("ctjzh", "CTJZH8316NoLdapPropSet",
               new Object[] { "LDAP.ServerHostName" });
        }

        String port = mxServer.getProperty("LDAP.ServerPort");

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "LDAP server port = " + port);
        //if port for ldap server not set in property file then throw exception
        if (StringUtil.isEmpty(port)) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "LDAP server port not set");
            throw new PmZhbApplicationException("ctjzh", "CTJZH8316NoLdapPropSet",
               new Object[] { "LDAP.Serverport" });
        } else {
            //way to reintify a Nan(Not a Number) is to do a parseInt and
            //it will throw NumberFormatException which we catch here and
            // hence we identify it as a Nan
            try {
                // Only the format is checked here; the parsed value is discarded and parsed again
                // when the URL is built.
                Integer.parseInt(port);
            } catch (NumberFormatException e) {
                LogHelper.errorNote(LOGGER, CLASS, METHOD, "LDAP server port not not mumeric");
                throw new PmZhbApplicationException("ctjzh", "CTJZH8315LdapPortNumeric",
                    new Object[]{"LDAP.Serverport"});
            }
        }

        String principal = mxServer.getProperty("LDAP.AdminDN");
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "LDAP Base admin DN = " + principal);
        //if principal for ldap server not set in property file then throw exception
        if (StringUtil.isEmpty(principal)) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "LDAP base admin DN  not set");
            throw new PmZhbApplicationException("ctjzh", "CTJZH8316NoLdapPropSet",
               new Object[] { "LDAP.AdminDN" });
        }

        String pswd  = mxServer.getProperty("LDAP.AdminPassword");
        //if password for ldap server not set in property file then throw exception
        if (StringUtil.isEmpty(pswd)) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "LDAP admin password not set");
            throw new PmZhbApplicationException("ctjzh", "CTJZH8316NoLdapPropSet",
               new Object[] { "LDAP.AdminPassword" });
        }



        // After the checks above every value is non-empty, so this branch is never taken and the
        // method always returns true or throws.
        if ((host == null || "".equalsIgnoreCase(host))
            || (port == null || "".equalsIgnoreCase(port))
            || (principal == null || "".equalsIgnoreCase(principal))
            || (pswd == null || "".equalsIgnoreCase(pswd))) {
            return false;
        }

        // Safe to parse now, because the earlier check already rejected a non-numeric port.
        String url = buildURL(host, Integer.parseInt(port));

        conn.setPROVIDER_URL(url);
        conn.setSECURITY_PRINCIPAL(principal);
        conn.setSECURITY_CREDENTIALS(pswd);

        return true;

    }
}
