/*
 * Holds static helpers for the baseline beans. One builds the set of CI numbers in a baseline. Two
 * build SQL condition strings that filter CIs by baseline membership, using the database's
 * set-difference keyword chosen once when the class loads. Two look up a single CI through the
 * user's CI set to see whether it exists for that user and whether it is decommissioned.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.util.HashSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CCIBaselineCommonBeanUtilities  implements CCIBaselineConstants
{
	/**
	 * The IBM_COPYRIGHT notice.
	 */
	public static final String IBM_COPYRIGHT = 
"\n\nLicensed Materials - Property of IBM\n" +
"5725-E24\n" +
"(C)Copyright IBM Corporation 2007, 2012.\n" +
"All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication \n" + 
"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = CCIBaselineCommonBeanUtilities.class;
	// platform 1 is Oracle, which uses "minus" instead of "except"
	private static boolean isDBOracle = (DBManager.getDBPlatform() == 1);
	/**
	 * Both flags are computed once, in static initialisation, and used by every later string
	 * build.
	 */
	private static String excludeStr = (isDBOracle)?" minus ":" except ";

	//Build the set of CI numbers of the baseline's authorized and unauthorized members.
	public static HashSet<String> buildMapOfMembers(CCIBaselineRemote baseline)
	throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "buildMapOfMembers";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// A HashSet keeps each CI number once even if it is in both sets; the result is empty when
		// both sets are empty.
		HashSet<String> returnSet = new HashSet<String>();
		MboSetRemote authMembers = baseline.getAuthorizedMembers();
		MboSetEnumeration members = new MboSetEnumeration(authMembers);
		while(members.hasMoreElements())
		{
			MboRemote thisMbo = members.nextMbo();
			returnSet.add(thisMbo.getString("CINUM"));
		}
		MboSetRemote unauthMembers = baseline.getUnauthorizedMembers();
		members = new MboSetEnumeration(unauthMembers);
		while(members.hasMoreElements())
		{
			MboRemote thisMbo = members.nextMbo();
			returnSet.add(thisMbo.getString("CINUM"));
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return returnSet;
	}

	/**
	 * Selects CIs from the source table that are not already members of this baseline and version;
	 * for example, baseline O'B, version 2 and table CI give "cinum in (select cinum from ci
	 * except (select cinum from ccibaselinemember where baselinenum='O''B' and version=2))".
	 */
	public static String buildConditionToEliminateExistingMembers(CCIBaselineRemote baseline, String ciSourceTable) throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "buildConditionToEliminateExistingMembers";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// A null baseline yields null instead of a condition.
		if(baseline == null)
			return null;

		// Single quotes are doubled so the number can sit inside the quoted SQL literal; the
		// version is added as its stored string, without quotes.
		String bl = baseline.getString("BASELINENUM").replace("'", "''");

		String returnString = "cinum in (select cinum from "
			+ ciSourceTable.toLowerCase() 
			+ excludeStr
			+ "(select cinum from ccibaselinemember where baselinenum='" 
			+ bl 
			+ "' and version=" 
			+ baseline.getString("VERSION") 
			+ "))";
		PmCciLogHelper.debugExit(CLASS, METHOD, returnString);
		return returnString;
	}

	public static String buildExcludeConditionForBaseline(CCIBaselineRemote baseline) throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "buildExcludeConditionForBaseline";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		if(baseline == null)
			return null;

		String bl = baseline.getString("BASELINENUM").replace("'", "''");
		// Matches CIs that appear as members of a baseline whose number or version differs from
		// this one.
		String returnString = "cinum in (select cinum from ccibaselinemember where (" 
			+ "baselinenum != '" + bl + "' or version != " + baseline.getString("VERSION") + ")";
		PmCciLogHelper.debugExit(CLASS, METHOD, returnString);
		return returnString;
	}
	
	/**
	 * Returns true when the CI set opened for userInfo finds a row with this number; the number is
	 * bound through SqlFormat, and the set is closed before returning.
	 */
	public static boolean isUserAuthorizedForCI(String ciNum, UserInfo userInfo) throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "isUserAuthorizedForCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, ciNum);
		
		boolean isAuthorized = false;
		MboSetRemote ciSet = MXServer.getMXServer().getMboSet("CI",userInfo);
		SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1");
		sqlf.setObject(1, "CI", "CINUM", ciNum);
		ciSet.setWhere(sqlf.format());
		if(!ciSet.isEmpty())
		{
			isAuthorized = true;	
		}
		ciSet.close();
		PmCciLogHelper.debugExit(CLASS, METHOD, "Is CI " + ciNum + " authorized: " + isAuthorized);
		return isAuthorized;
	}

	/**
	 * A CI counts as available when the user's CI set finds it and its status, converted to the
	 * internal value, is not DECOMMISSIONED.
	 */
	public static boolean isCIAvailable(String ciNum, UserInfo userInfo) throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "isCIAvailable";
		PmCciLogHelper.debugEntry(CLASS, METHOD, ciNum);
		boolean retVal = false;
		MboSetRemote ciSet = MXServer.getMXServer().getMboSet("CI",userInfo);
		SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1");
		sqlf.setObject(1, "CI", "CINUM", ciNum);
		ciSet.setWhere(sqlf.format());
		if(!ciSet.isEmpty())
		{
			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
			// Converting through the translator lets a site-specific synonym of the decommissioned
			// status match too.
			String ciStatus = translator.toInternalString("CISTATUS", ciSet.getMbo(0).getString("status"));
			if(!ciStatus.equals("DECOMMISSIONED"))
				retVal = true;
			else
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "CI is not available because it is DECOMMISSIONED.");
			}
		}
		else
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "CI is not available because user is not authorized.");
		}
		// Closed on both the found and the not-found paths.
		ciSet.close();
		PmCciLogHelper.debugExit(CLASS, METHOD, "Is CI " + ciNum + " available: " + retVal);
		return retVal;
	}
}
