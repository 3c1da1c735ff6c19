package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.guidloader.CCIGuidLoaderSettings;
import com.ibm.ism.cci.util.guidloader.CCIGuidLoaderTask;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.ci.CIService;
import psdi.mbo.DBShortcut;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The CI service extends the product CIService with a cached lookup of which classifications are
 * top level and an entry point to the GUID loader task.
 */
public class CCICIService extends CIService implements CCICIServiceRemote {
	private static final long serialVersionUID = -6196609507636986423L;

	// Logger hook for this class
    private static final Class CLASS = CCICIService.class;
	
	
    public CCICIService() throws RemoteException {
    	final String METHOD = "CCICIService()";
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    public CCICIService(MXServer mxServer) throws RemoteException {
    	super(mxServer);
    	final String METHOD = "CCICIService(mxServer)";
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    
    /**
     * Maps classstructureid to its top-level flag. It is shared across all callers and replaced
     * wholesale on reset. Access is serialized by the synchronized static isTopLevel method.
     */
    static private ConcurrentHashMap<String,Boolean> tlHash = new ConcurrentHashMap<String,Boolean>();   
    
	public boolean isTopLevel(CCICI mbo, UserInfo userInfo) throws RemoteException, MXException {
		return isTopLevel(mbo.getString("classstructureid"),userInfo);
	}
	private static boolean topLevelCacheSet = false;
	private static long topLevelCacheSetTime = 0;
	private static long topLevelCacheAccessTime = 0;
	
	/**
	 * Reloads the cache when it is unset or was loaded more than 5 minutes ago (1000*60*5 =
	 * 300000 ms). Because the age is measured from the last load, a steady stream of calls
	 * still picks up changes. A classification that is missing after a reload is cached as false.
	 */
	public synchronized static boolean isTopLevel(String classification, UserInfo userInfo) throws RemoteException, MXException {
		final String METHOD = "isCITopLevel(class,userInfo)";
		    	
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "checking classification: " + classification);
   	
    	// Do a full cache reset if more than 5 minutes expired since last load,
    	// to reflect any changes to TopLevel settings without requiring a system reboot
    	int retry = 0;
    	// Runs at most twice. After a miss on the first pass the cache is reset, which forces one
    	// reload; a second miss falls through to the default of false.
    	do {
	    	if (!topLevelCacheSet || (System.currentTimeMillis() - topLevelCacheSetTime) > (1000 * 60 * 5)) {
	        		
	        	PmCciLogHelper.debugNote(CLASS, METHOD, "resetting top level cache");
	        	
	        	resetTopLevelCache();

	        	// Run query to get the values from the database
	        	DBShortcut shortcut = null;
	        	ResultSet rs = null;
				// A failed query is only logged at debug level. topLevelCacheSet stays false, so
				// the next call tries the load again. The current call sees an empty map and
				// answers false.
				try {
					shortcut = new DBShortcut();
					shortcut.connect(userInfo.getConnectionKey());
			        String sql = "select toplevel,classstructureid from classusewith where objectname='CI'";
			        rs = shortcut.executeQuery(sql);
			        if (rs != null) {
		                while (rs.next()) {
		                	int tl = rs.getInt(1);
		    				String classif = rs.getString(2);
		    				// Any nonzero toplevel value counts as top level.
		    				Boolean isTop = tl == 0 ? false:true;
		    				tlHash.put(classif,isTop);
		                }
		                rs.close(); rs = null;
			        }
			        shortcut.close(); shortcut = null;
	
					topLevelCacheSet = true;
					topLevelCacheSetTime = System.currentTimeMillis();
	
				} catch (Exception any) {
			    	PmCciLogHelper.debugNote(CLASS, METHOD, "caught exception: " + any.getMessage());
				} finally {
					try {if (rs!=null) {rs.close();}} catch (Exception close) {}
					try {if (shortcut!=null) {shortcut.close();}} catch (Exception close) {}
				}
				
	    	}
	    	
	    	// Recorded after any reload; the 5-minute window is measured from the last load.
	    	topLevelCacheAccessTime = System.currentTimeMillis();
	    	
	    	if (tlHash.containsKey(classification)) {
	    		Boolean bVal = tlHash.get(classification);
	    		boolean ret = bVal != null ? bVal.booleanValue() : false;
	    		PmCciLogHelper.debugNote(CLASS, METHOD, "returns " + ret);
	    		return ret;
	    	}
	    	if (retry==0) {
	        	resetTopLevelCache();
	    	}
    	} while (++retry < 2);
    	
    	// Caching false means later calls for an unknown classification skip the retry until the
    	// next reset.
    	tlHash.put(classification,false);
    	PmCciLogHelper.debugNote(CLASS, METHOD, "returns default of false");
    	return false;
    	
	}
	/**
	 * Replacing the map rather than clearing it keeps the old map's contents intact for any code
	 * still holding that map.
	 */
	private static void resetTopLevelCache() {	
		tlHash = new ConcurrentHashMap<String,Boolean>();
		topLevelCacheSet = false;
		topLevelCacheSetTime = 0;
	}
	
	
    
	/*
	 * This is the service presentation method for the CCI guid loader task. 
	 * It creates the required caller parameters and initiates the specified 
	 * action.
	 */      	
	public void runGuidLoaderTask(String action, String objectList, String timeLimit, String whereClause, UserInfo userInfo) throws RemoteException, MXException
	{
		final String METHOD = "runGuidLoaderTask(action,objectList,timeLimit,whereClause)";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "action:"+action+" objectList:"+objectList+" timeLimit:"+timeLimit+" whereClause:"+whereClause);
	 
    	// The key names are those read by CCIGuidLoaderSettings. The values are passed as given,
    	// including nulls.
    	Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("ACTION", action);
		parameterMap.put("OBJECTLIST", objectList);
		parameterMap.put("TIMELIMIT", timeLimit);
		parameterMap.put("WHERECLAUSE", whereClause);
		try {
			CCIGuidLoaderSettings settings = new CCIGuidLoaderSettings(userInfo, parameterMap);
			
			CCIGuidLoaderTask task = new CCIGuidLoaderTask("CCIGuidLoaderTask", "CCIGuidLoaderTask01");
			
			task.init(settings);
			task.performTask();
		} catch (RemoteException re) {
			throw re;
		}catch (MXException mxe){
			throw mxe;
		}
		//Any other Throwable is wrapped in a RemoteException
		catch (Throwable t) {
			RemoteException newex = new RemoteException(t.toString());
			throw newex;
		}
					
		PmCciLogHelper.debugExit(CLASS, METHOD, "");				
	} 		
}
