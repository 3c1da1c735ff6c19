package com.ibm.ism.pmrdp.action.user;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import psdi.security.UserInfo;

/**
 * Provides dircontext object. This is used throughout our application for
 * establishing an ldap connection.
 */
public class LDAPConnection {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + '\n' + "5724-W78" + '\n'
                                            + "(C) Copyright IBM Corp. 2010" + '\n' + "All Rights Reserved" + '\n'
                                            + "US Government Users Restricted Rights - Use, duplication or"
                                            + '\n' + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    //url of the ldap server
    private String PROVIDER_URL = null;

    //username
    private String SECURITY_PRINCIPAL = null;

    //password
    private String SECURITY_CREDENTIALS = null;


    /**
     * @return Get method for ldap provider
     */
    public String getPROVIDER_URL() {
        return PROVIDER_URL;
    }


    /**
     * Sets the url for the ldap provider
     * @param provider_url The url of the ldap server to be set
     */
    public void setPROVIDER_URL(final String provider_url) {
        this.PROVIDER_URL = provider_url;
    }


    /**
     * Gets the password for ldap connection
     * @return The password for ldap connection
     */
    public String getSECURITY_CREDENTIALS() {
        return SECURITY_CREDENTIALS;
    }


    /**
     * Sets the password for ldap connection
     * @param security_credentials The password for ldap connection
     */
    public void setSECURITY_CREDENTIALS(final String security_credentials) {
        this.SECURITY_CREDENTIALS = security_credentials;
    }


    /**
     * Gets the principal for the connection
     * @return The principal of the connection
     */
    public String getSECURITY_PRINCIPAL() {
        return SECURITY_PRINCIPAL;
    }


    /**
     * Sets the principal for ldap connection
     * @param security_principal The principal for ldap connection
     */
    public void setSECURITY_PRINCIPAL(final String security_principal) {
        this.SECURITY_PRINCIPAL = security_principal;
    }


    /**
     * Gets a hashtable of properties for dircontext that has to be created
     * @return The hashtable object
     */
    private synchronized Hashtable getDirContextEnv() {
        // A new table is built on each call from the current field values, so settings changed on
        // this instance take effect on the next context created.
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, //entry to create ldap connection
            "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, //entry to set the url of ldap server
            PROVIDER_URL);
        env.put(Context.SECURITY_PRINCIPAL, //entry to set the principal of ldap connection
            SECURITY_PRINCIPAL);
        // Simple authentication sends the principal and password as given; with the plain ldap URL
        // built by LDAPHelper.buildURL the link carries no TLS.
        env.put(Context.SECURITY_AUTHENTICATION, //entry for authenticatiion
            "simple");
        env.put(Context.SECURITY_CREDENTIALS, //entry for credentials
            SECURITY_CREDENTIALS);
        //referrals returned by the server are ignored
        env.put(Context.REFERRAL, "ignore");

        return env;
    }


    /**
     * Gets the dir context for connection object
     * @param userInfo The userinfo object
     * @return The dir context, or null if the ldap settings are not loaded
     * @throws RemoteException If there is an error while loading the ldapsettings
     * @throws PmZhbApplicationException If an ldap setting is missing or invalid
     * @throws NamingException If the context cannot be created, such as a refused bind
     */
    public static DirContext getLDAPDirContext(final UserInfo userInfo)
                                                throws RemoteException, PmZhbApplicationException, NamingException {

        // Stays null when the settings are not loaded; every caller checks for null and then
        // does nothing.
        DirContext dirContext = null;

        //instance of our own defined connection object of LDAP
        LDAPConnection conn = new LDAPConnection();
        // Missing or non-numeric settings throw from loadLDAPSettings before any connection is
        // tried; a false return is the only way to get null.
        boolean flag = LDAPHelper.loadLDAPSettings(conn, userInfo);
        if (flag) {
            //create the ldap context
            try {
                // A NamingException here, such as a refused bind or unreachable server, is
                // passed on to callers.
                dirContext = new InitialDirContext(conn.getDirContextEnv());
            } catch (NamingException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return dirContext;
    }

}
