/*
 * Gives a MaxUser a default insert site when its DEFSITE is blank. It first tries the site ids
 * passed as action arguments, then falls back to the first active site of the first active
 * organization that has one. The chosen site is written with validation, access checks and field
 * actions turned off.
 */
package com.ibm.ism.srmapp.action;

import java.rmi.RemoteException;

import psdi.app.signature.MaxUser;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class SetDefaultInsertSite implements ActionCustomClass 
{

	/**
	 * The bit flags are 1, 2 and 8, and NOACCESSCHECK | NOVALIDATION_AND_NOACTION = 2 | 9 = 11,
	 * the same modifier value the script actions pass to setValue.
	 */
	final static public long NOVALIDATION = 1;
	final static public long NOACCESSCHECK = 1 << 1;
        // Turn off the action
        final static public long NOACTION = 1 << 3;
        final static public long NOVALIDATION_AND_NOACTION = NOVALIDATION | NOACTION;


	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException 
			
    // Sets the user's default insert site if none is set: to a site named
    // in the arguments when one exists, otherwise to the first active site
    // of an active organization

	{
        MaxUser maxUser = (MaxUser) mbo;
        MboSetRemote orgSet = maxUser.getMboSet("$orgs", "ORGANIZATION");
        MboSetRemote siteSet = null;
        MboRemote siteMbo = null;
        boolean activeSiteFound = false;
        MboRemote tempmbo;

        // Every non-empty argument is looked up as a siteid, and when several match, the last one
        // wins because siteMbo is overwritten. The ACTIVE flag of a matched site is not checked.
        for (int i = 0; i < params.length; i++)
        {
            String siteParam = (String) params[i];
            if (siteParam != null && !siteParam.equals(""))
            {
                        SqlFormat sqf = new SqlFormat("siteid = :1");
                        sqf.setObject(1, "SITE", "siteid", siteParam);
                        MboSetRemote siteMboSet = maxUser.getMboSet("$sites", "SITE",sqf.format());

                        if (!siteMboSet.isEmpty())
                        {
                                siteMbo = siteMboSet.getMbo(0);
                                activeSiteFound = true;
                        }
            }
        }

        // The organization scan walks all orgs, but its body does nothing once a site has been
        // found. If an active org has no active site, the inner loop leaves siteMbo null and the
        // next org is tried.
        for (int i = 0; (tempmbo = orgSet.getMbo(i)) != null; i++)
            if (activeSiteFound == false)
            {
                MboRemote orgMbo = tempmbo;
                if (orgMbo.getBoolean("ACTIVE"))
                {
                    siteSet = (MboSetRemote) orgMbo.getMboSet("SITE");
                    for (int j = 0; (siteMbo = siteSet.getMbo(j)) != null; j++)
                    {
                        if (siteMbo.getBoolean("ACTIVE"))
                        {
                            activeSiteFound = true;
                            break;
                        }
                    }
                }
            }

        // Both checks are needed: activeSiteFound can be set by an argument match, while siteMbo
        // is null after an inner scan that found nothing.
        if (siteMbo != null && activeSiteFound)
        {
            String activeSite = siteMbo.getString("siteid");
            String userId = maxUser.getString("userid");
            String defSite = maxUser.getString("defsite");
            // An existing DEFSITE is never overwritten.
            if (defSite == null || defSite.equals(""))
            {
                maxUser.setValue("defsite", activeSite, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                SqlFormat userSqf = new SqlFormat("userid = :1");
                userSqf.setObject(1, "MAXUSER", "userid", userId);
                // The save is issued on a separately fetched MAXUSER set filtered to the same
                // userid.
                MboSetRemote maxUserSet = maxUser.getMboSet("$maxusers", "MAXUSER", userSqf.format());
                maxUserSet.save();
            }
        }

	}

}
