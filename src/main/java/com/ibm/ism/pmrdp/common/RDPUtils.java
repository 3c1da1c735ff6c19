package com.ibm.ism.pmrdp.common;

import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Static helpers shared by the PMRDP code for grouping parameter mbos, resolving user info and
 * fetching the service request parameter set.
 */
public class RDPUtils
{
	static final String IBM_COPYRIGHT =
		  "Licensed Materials - Property of Example Vendor Inc.\n"
		+ "5724-W78\n"
		+ "(C) Copyright Example Vendor Inc. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
	
	//Debug logging related
	private static final Class CLASS = PMRDPActionUtilities.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	//Logger of the rdp action category, used for info only
	@SuppressWarnings("unused")
	private final MXLogger myLogger= MXLoggerFactory.getLogger("maximo.rdp.action");

	
	/**
	 * Renders every entry as Key='k' Value='v' with no separator between entries, in HashMap
	 * iteration order; a null or empty map gives the literal "EMPTY".
	 */
	public static String mapToString(Map<String, String> map)
	{
		StringBuffer result = new StringBuffer("");
		if(map==null || map.isEmpty()) { 
			return "EMPTY";
		}
		
		Iterator<String> keys = map.keySet().iterator();
		while(keys.hasNext())
		{
			String key = keys.next();
			String value = map.get(key);
			result.append("Key='" + key +  "' Value='" + value + "'");
		}
	
		
		return result.toString();
	}
	
	/**
	 * Gets all parameter mbos related to the service request and
	 * returns a map of those mbo's grouped by the value of the "SrcName" attribute
	 * of each mbo.
	 * 
	 * @param paraMbos the parameter mbos to group
	 * @param srId only mbos whose SRID equals this value are included
	 * @return the mbos grouped by their "SrcName" value
	 * @throws RemoteException
	 * @throws MXException 
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, ArrayList<MboRemote>> 
		getVarParamMboMapBySrcName(MboSetRemote paraMbos, int srId) 
	throws RemoteException, MXException 
	{
		final String METHOD_NAME = "getMboMapBySrcName";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		MboRemote mbo = null;
		
		String srcName="";
		// Each SrcName key maps to the list of mbos holding that name, kept in set order, so a
		// list is never empty.
		HashMap<String, ArrayList<MboRemote>> mbosMap = new HashMap<String, ArrayList<MboRemote>>();
		ArrayList<MboRemote> mboList = new ArrayList<MboRemote>();

		int mboCount = paraMbos.count();

		for(int i = 0; i < mboCount; i++)
		{
		   mbo = paraMbos.getMbo(i);
		   
		   // Mbos for other service requests are skipped, so an srId matching nothing yields an
		   // empty map rather than null.
		   int refId = mbo.getInt("SRID");
		   
		   if(refId == srId) {
			   
			   srcName = mbo.getString("SrcName");
			   // The list is created on the first mbo for a SrcName and reused after, so
			   // duplicates of a name append to one list.
			   mboList = mbosMap.get(srcName);
			   
			   if(mboList == null)
			   {
				   mboList = new ArrayList<MboRemote>();
				   mbosMap.put(srcName, mboList);
			   }
			   
			   mboList.add(mbo);
		   }
		}
		
		return mbosMap;
	}
	
	/**
	 * Gets all the parameter mbos and groups them by their "SrcName" attribute
	 * reference. Maps all mbo's with the same reference together
	 * 
	 * @param paraMbos the parameter mbos to group
	 * @return the mbos grouped by their "SrcName" value
	 * @throws RemoteException
	 * @throws MXException 
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, ArrayList<MboRemote>> 
		getVarParamMboMapBySrcName(MboSetRemote paraMbos) 
	throws RemoteException, MXException 
	{
		final String METHOD_NAME = "getMboMapBySrcName";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		MboRemote mbo = null;
		
		String srcName="";
		// Same grouping as the SRID-filtered overload but every mbo in the set is included.
		HashMap<String, ArrayList<MboRemote>> mbosMap = new HashMap<String, ArrayList<MboRemote>>();
		ArrayList<MboRemote> mboList = new ArrayList<MboRemote>();

		int mboCount = paraMbos.count();

		for(int i = 0; i < mboCount; i++)
		{
		   mbo = paraMbos.getMbo(i);
		   
			   srcName = mbo.getString("SrcName");
			   mboList = mbosMap.get(srcName);
			   
			   if(mboList == null)
			   {
				   mboList = new ArrayList<MboRemote>();
				   mbosMap.put(srcName, mboList);
			   }
			   
			   mboList.add(mbo);
		}
		
		return mbosMap;
	}
	/**
	 * Gets the user information.  If no user info is found from the mxSession, pass
	 * as administrator.
	 * 
	 * @param pMbo
	 * @param mxSession
	 * @param mxServer
	 * @return the user information found
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static UserInfo getUserInfo(MboRemote pMbo, MXSession mxSession, MXServer mxServer) throws MXException, RemoteException
	{
		UserInfo userInfo = null;
		final String METHOD_NAME = "getUserInfo";
		//Firstly, attempt to return the userinfo from the mxSession
		if(userInfo==null)
		{
			// The session user is tried first; the system user and then the fixed admin login are
			// only fallbacks when the earlier lookup returns null.
			userInfo = mxSession.getUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "1-userInfo="+userInfo);
		}
		
		//Secondly, attempt to return the userinfo from the mxServer
		if(userInfo==null)
		{
			userInfo = mxServer.getSystemUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "2-userInfo="+userInfo);
		}
		
		//Thirdly, obtain as administrator
		if (userInfo == null ) 
		{
		        //will now want to run with administrator privileges.  Hence use a user that can assume
		        //that role.
		        mxSession.setUserName("PMSCADMUSR");
		        // Changing the session credentials here affects every later use of this same
		        // session object.
		        mxSession.setPassword("PASSWORD_PLACEHOLDER");
		        userInfo = mxSession.getUserInfo();
		        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "3-userInfo="+userInfo);
		}
		
		// If the third lookup also returns null this line throws NullPointerException.
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "username="+userInfo.getUserName());
		
        return userInfo;
	}
	
	public static MboSetRemote getPMRDPVSRPARM(LandscapeWorkorderMboRemote lwo,String ticketId) throws MXException,RemoteException {
		SqlFormat sqlFormat = new SqlFormat("TICKETID = :1");
		sqlFormat.setObject(1, "SR", "TICKETID", ticketId);
		// The TICKETID is bound through SqlFormat so its value is quoted as an SR attribute
		// instead of concatenated into the where clause.
		SRSetRemote serviceRequestSet = (SRSetRemote)lwo.getMboSet("SR", "SR", sqlFormat.format());
		// Takes the first matching SR only; if no SR has this TICKETID, getMbo(0) returns null and
		// the next line throws.
		TicketRemote serviceRequest = (TicketRemote) serviceRequestSet.getMbo(0);
		
		MboSetRemote vsrParms = (MboSetRemote) serviceRequest.getMboSet("PMRDPVSRPARM");
		return vsrParms;
	}
}
