package com.ibm.ism.pmrdp.app.wca;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Static helpers; the class holds no state.
 */
public class RdpWcaUtils {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = RdpWcaUtils.class;
	protected static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Matches when the texts are equal ignoring case, or equal once either or both are wrapped in
	 * double quotes. For example, abc matches "ABC". Throws NullPointerException if text1 is null.
	 */
	public static boolean equalsIgnoreCase(final String text1, final String text2) {
		String padStr1 = "\"" + text1 + "\"";
		String padStr2 = "\"" + text2 + "\"";
		
		// try 1: just test straight forward
		if (text1.equalsIgnoreCase(text2))
			return true;
		
		// try 2: add quotes to text2
		if (text1.equalsIgnoreCase(padStr2))
			return true;
		
		// try 3: add quotes to text1
		if (padStr1.equalsIgnoreCase(text2))
			return true;
		
		// try 4: add quotes to text1 & text2
		if (padStr1.equalsIgnoreCase(padStr2))
			return true;
		
		// all four cases are not equal
		return false;
	}
	
	/**
	 * Tries the session user first, then the system user, then the fixed admin account. Returns
	 * null and logs a warning if all three fail. The mbo argument is not read.
	 */
	public static UserInfo getUserInfo(MboRemote mbo, MXSession mxSession, MXServer mxServer) throws MXException, RemoteException
	{
		UserInfo userInfo = null;
		final String METHOD_NAME = "getUserInfo" ;

		// try 2: use mxsession
		if (null == userInfo )
		{
			userInfo = mxSession.getUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "2-userInfo=" + userInfo);
		}

		
		/* try 3: using system */
		if (null == userInfo)
		{
			userInfo = mxServer.getSystemUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "3-userInfo=" + userInfo);
		}

		// try 4: use the admin account
		if (null == userInfo)
		{
	        // This step changes the credentials of the caller's session, not of a copy.
	        mxSession.setUserName("PMSCADMUSR");		// should not hard-code - use property in the future
	        mxSession.setPassword("PASSWORD_PLACEHOLDER");
			userInfo = mxSession.getUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "4-userInfo=" + userInfo);
		}
		
		if (null != userInfo)
		{
			 LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "username=" + userInfo.getUserName());
		}
		else
		{
			LogHelper.warnNote(LOGGER, CLASS, METHOD_NAME, "No User Information" + userInfo);
		}
				
		return userInfo;
	}	
}
