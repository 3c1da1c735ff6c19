/*
 * Static helpers for service-request work: rendering a string map for logs, grouping parameter
 * records by their SrcName attribute (optionally only those with one SRID), resolving a UserInfo
 * from a session with fallbacks, and fetching the PMRDPVSRPARM set of the SR a landscape work
 * order points to by ticket id. The methods share no state and each works only on its arguments.
 * Debug output goes through LogHelper under the "maximo.application.pmzhb" logger.
 */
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
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class RDPUtils
{	
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
	
	private static final Class CLASS = PMRDPActionUtilities.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");

	/**
	 * Appends "Key='k' Value='v'" for each entry with no separator, in the map's iteration order.
	 * A null or empty map gives the literal "EMPTY" rather than an empty string. Example: a map
	 * holding a=1 and b=2 gives "Key='a' Value='1'Key='b' Value='2'", in whatever order the map
	 * yields the keys.
	 */
	public static String mapToString (Map<String,String> map)
	{
	StringBuffer result = new StringBuffer ( "" );
	if ((map == null) || map.isEmpty() == true)
	{
		return "EMPTY";
	}

	Iterator<String> keys = map.keySet().iterator();
	while (keys.hasNext())
	{
		String key = keys.next();
		// A key mapped to null prints as Value='null'.
		String value = map.get(key);
		result.append ( "Key='" + key + "' Value='" + value + "'" );
	}
	return result.toString();
}
	
	/**
	 * Groups the records whose integer SRID equals srId into lists keyed by SrcName, keeping set
	 * order within each list, and skips the others. Example: records (SRID 5, A), (SRID 7, A),
	 * (SRID 5, B) with srId 5 give {A=[first], B=[third]}. An empty set returns an empty map,
	 * never null.
	 */
	public static HashMap<String, ArrayList<MboRemote>> getVarParamMboMapBySrcName(MboSetRemote paraMbos, int srId) throws 	RemoteException, MXException
	{
		String METHOD_NAME = "getMboMapBySrcName";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		String srcName = "";
		
		HashMap<String, ArrayList<MboRemote>> mbosMap = new HashMap<String, ArrayList<MboRemote>>();
		ArrayList<MboRemote> mboList = new ArrayList<MboRemote>();
		int mboCount = paraMbos.count();
		for(int i=0; i<mboCount;i++)
		{
			MboRemote mbo = paraMbos.getMbo(i);
			int refId = mbo.getInt("SRID");
			if (refId == srId) {
				srcName = mbo.getString("SrcName");
				// Reuses the list already stored for this name so all records sharing a SrcName
				// land together; the put happens only on the first occurrence.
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
	 * Same grouping as the overload above, but over every record in the set with no SRID filter.
	 */
	public static HashMap<String, ArrayList<MboRemote>> getVarParamMboMapBySrcName(MboSetRemote paraMbos) throws 	RemoteException, MXException
	{
		String METHOD_NAME = "getMboMapBySrcName";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		String srcName = "";
		
		HashMap<String, ArrayList<MboRemote>> mbosMap = new HashMap<String, ArrayList<MboRemote>>();
		ArrayList<MboRemote> mboList = new ArrayList<MboRemote>();
		int mboCount = paraMbos.count();
		for(int i=0; i<mboCount;i++)
		{
			MboRemote mbo = paraMbos.getMbo(i);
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
	 * Resolves the acting user in order: the session's user info, then the server's system user
	 * info, then a further attempt on the session. pMbo is not read.
	 */
	public static UserInfo getUserInfo(MboRemote pMbo, MXSession mxSession, MXServer mxServer) throws MXException, RemoteException
	{
		UserInfo userInfo = null;
	    String METHOD_NAME = "getUserInfo";
		if(userInfo==null)
		{
			userInfo = mxSession.getUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "1-userInfo="+userInfo);
		}
		if(userInfo==null)
		{
			userInfo = mxServer.getSystemUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "2-userInfo="+userInfo);
		}

		if(userInfo==null)
		{
			mxSession.setUserName("PMSCADMUSR");
			mxSession.setPassword("PASSWORD_PLACEHOLDER");
			userInfo = mxSession.getUserInfo();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "3-userInfo="+userInfo);
		}
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "username="+userInfo.getUserName());
		
		return userInfo;
	}
	
	public static MboSetRemote getPMRDPVSRPARM(LandscapeWorkorderMboRemote lwo,String ticketId) throws MXException, RemoteException
	{
		// quotes in the ticket id are doubled so they cannot end the SQL literal
		SRSetRemote serviceRequestSet = (SRSetRemote)lwo.getMboSet("SR", "SR", 
				"TICKETID='" + String.valueOf(ticketId).replace("'", "''") + "'");

		// If several SRs match the ticket id, only the first in set order is used.
		TicketRemote serviceRequest = (TicketRemote)serviceRequestSet.getMbo(0);
		MboSetRemote vsrParms = serviceRequest.getMboSet("PMRDPVSRPARM");
		return vsrParms;
	}

}
