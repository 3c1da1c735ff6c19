/*
 * Decides a condition that holds only when the server has the advanced license key and the current
 * user belongs to a group granted READ on the PMSCOFFCAT application. The license result is kept
 * in static fields after the first lookup that does not fail and is then reused by every instance.
 * The group check queries APPLICATIONAUTH again on each evaluation.
 */
package com.ibm.tsd.util;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmTsdAdvLicenseServCat implements CustomCondition
{

    public PmTsdAdvLicenseServCat()
    {
    }

    /**
     * Accepts one key or a comma-separated list and succeeds if any trimmed entry is among the
     * server's license keys; for example "K1, K2" splits into "K1" and " K2", and K2 alone being
     * present is enough. A RemoteException returns false without filling the cache, so the lookup
     * is tried again on the next evaluation.
     */
    protected static boolean hasLicenseAccess(String licensevalue)
    {
        boolean hasAccess = false;
        try
        {
            HashSet lkeys = MXServer.getMXServer().getLicenseKeys();
            if(licensevalue.indexOf(",") != -1)
            {
                String licensekeys[] = licensevalue.split(",");
                for(int i = 0; i < licensekeys.length; i++)
                    if(lkeys.contains(licensekeys[i].trim()))
                    {
                        hasAccess = true;
                        break;
                    }

            } else
            if(lkeys.contains(licensevalue.trim()))
                hasAccess = true;
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
            return false;
        }
        hasAdvancedLicense = hasAccess;
        cachePopulated = true;
        return hasAccess;
    }

    public boolean hasServiceCatalogAccess(MboRemote mbo)
        throws MXException, RemoteException
    {
        MXServer server = MXServer.getMXServer();
        // Placeholder :1 is bound to the application, :2 to the option name and :3 to the current
        // user's name, which is matched against the maxuser personid.
        String whereClause = "app=:1 and groupname in (select groupname from groupuser where userid in (select personid from maxuser where personid=:3)) and optionname in (:2)";
        SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), whereClause);
        formatter.setObject(1, "SIGOPTION", "APP", "PMSCOFFCAT");
        formatter.setObject(2, "SIGOPTION", "OPTIONNAME", "READ");
        String currentUser = mbo.getUserInfo().getUserName();
        formatter.setObject(3, "MAXUSER", "PERSONID", currentUser);
        whereClause = formatter.format();
        MboSetRemote authSet = server.getMboSet("APPLICATIONAUTH", server.getSystemUserInfo());
        authSet.setWhere(whereClause);
        int counter = authSet.count();
        boolean readGranted = false;
        // Stops at the first row whose option name equals READ ignoring case; when there are no
        // rows the result is false.
        for(int i = 0; i < counter & !readGranted; i++)
        {
            MboRemote authMbo = authSet.getMbo(i);
            String optionName = authMbo.getString("optionname");
            if("READ".equalsIgnoreCase(optionName))
                readGranted = true;
        }

        return readGranted;
    }

    public boolean evaluateCondition(MboRemote mbo, Object param)
        throws MXException, RemoteException
    {
        // Because of &&, the group query runs only when the license check passes.
        if(!cachePopulated)
            return hasLicenseAccess("ITUSCADV") && hasServiceCatalogAccess(mbo);
        else
            return hasAdvancedLicense && hasServiceCatalogAccess(mbo);
    }

    public String toWhereClause(Object param, MboSetRemote msr)
        throws MXException, RemoteException
    {
        return null;
    }

    public static final String ITUSC_ADVANCED_LICENSE_KEY = "ITUSCADV";
    /**
     * Shared by all instances and written only by hasLicenseAccess.
     */
    private static boolean hasAdvancedLicense;
    private static boolean cachePopulated;
    public static final String IBM_COPYRIGHT = "\n" + "\n" + "Licensed Materials - Property of IBM\n5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";

}
