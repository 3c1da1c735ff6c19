package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class is used to keep a scoreboard for statistics relating to the
 * processing of a single set of GUIDs.
 */
public class CCIGuidLoaderScoreboard {

public static final String IBM_COPYRIGHT  =
	"\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

/**
 * CLASS - used by the logging helper.
 */
private static final Class CLASS = CCIGuidLoaderScoreboard.class;

private UserInfo userInfo;

/**
 * Every object type in the constructor list gets a full row of zeroed counters, so later lookups
 * never hit a missing statistic for those types; any other type would make incrementStat fail on a
 * null row.
 */
private Map<CCIGuidLoaderObjectEnum,Map<CCIGuidLoaderStatType,Integer>> objectStatMap = new
ConcurrentHashMap<CCIGuidLoaderObjectEnum,Map<CCIGuidLoaderStatType,Integer>>();

private int passNumber;

/**
 * Statistic types, each with a summary message id and an instance
 * message id.
 */
public enum CCIGuidLoaderStatType {
	/**
	 * OBJECTS_PROCESSED has no instance message id because it is counted for every object and
	 * never chosen as the per-object outcome.
	 */
	OBJECTS_PROCESSED ("StatsTotalObjectsProcessed",null),
	OBJECTS_ASSSIGNED_NEW_GUID ("StatsObjectsAssignedNewGuid","InstObjectsAssignedNewGuid"),
	OBJECTS_GUID_REPLACED ("StatsObjectsGuidReplaced","InstObjectsGuidReplaced"),
	OBJECTS_GUID_UNCHANGED ("StatsObjectsGuidUnchanged","InstObjectsGuidUnchanged"),
	OBJECTS_NOT_SATISFYING_NAME_RULES ("StatsObjectsNotSatisfyingNamingRules","InstObjectsNotSatisfyingNamingRules");

	private String summaryMessageId;
	private String instanceMessageId;
	
	CCIGuidLoaderStatType(String summaryMessageId, String instanceMessageId) {
		this.summaryMessageId = summaryMessageId;
		this.instanceMessageId = instanceMessageId;
	}
	
	public String getSummaryMessageId() {
		return summaryMessageId;
	}
	
	public String getInstanceMessageId() {
		return instanceMessageId;
	}
	


};	

public CCIGuidLoaderScoreboard(UserInfo userInfo,List<CCIGuidLoaderObjectEnum> objectList,
		int passNumber) {
	final String METHOD = "GuidLoaderProcessingPassStatistics";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,
    			METHOD,
    			String.valueOf(userInfo) + ":" +
    			String.valueOf(objectList) + ":" + 
    			String.valueOf(passNumber));  
    }
	this.userInfo = userInfo;
	this.passNumber = passNumber;
	Iterator<CCIGuidLoaderObjectEnum> j= objectList.iterator();
	while (j.hasNext()) {
		Map<CCIGuidLoaderStatType,Integer> temp = 
			new ConcurrentHashMap<CCIGuidLoaderStatType,Integer>();
	    for (int i = 0; i < CCIGuidLoaderStatType.values().length; i++) {
	    	CCIGuidLoaderStatType statType = CCIGuidLoaderStatType.values()[i];
	    	temp.put(statType,0);
	    }
	    // Each type gets its own map instance; duplicates in objectList would reset that type's
	    // counters to zero.
	    objectStatMap.put(j.next(),temp);	
	}
	if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,
    			METHOD,
    			"");  
    }
}

/**
 * Increment a statistic.
 * @param objectType
 * @param statType
 */
private synchronized void incrementStat(CCIGuidLoaderObjectEnum objectType,
		CCIGuidLoaderStatType statType) {
	final String METHOD = "incrementStat";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,
    			METHOD,
    			String.valueOf(objectType) + ":" + 
    			String.valueOf(statType));  
    }
	// Read and write are two separate map operations; the method's synchronization keeps them
	// atomic with respect to other calls on this scoreboard.
	int currentStatValue = 
		objectStatMap.get(objectType).get(statType).intValue();
	currentStatValue++;
	objectStatMap.get(objectType).put(statType,currentStatValue);
	if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,
    			METHOD,
    			String.valueOf(currentStatValue));  
    }	
}

public synchronized void writeSummaryMessages() {
	final String METHOD = "writeSummaryMessages";
	Iterator<CCIGuidLoaderObjectEnum> j= objectStatMap.keySet().iterator();
	boolean writePassHeaderMessages = false;
	// Pass 1 logs its header only if a second pass will follow; pass 2 always does; any other pass
	// number never does.
	if (passNumber == 1) {
	    /**
	     * Write the pass 1 header message only if there will
	     * be a pass 2 - otherwise, no point.
	     */
		if (getObjectTypesNeedingAnotherPass().size() > 0) {
			writePassHeaderMessages = true;
		}
	} else if (passNumber == 2) { 
		writePassHeaderMessages = true;
	}

	/**
	 * Write a pass header message upfront, that applies to all
	 * object types.
	 */
	if (writePassHeaderMessages) {
	    String messageAfterSubstitutions = 
	    	      CCIGuidLoaderUtils.messageHelper(
	    	        "GuidLoaderProcessingPassStatistics", 
	    	   		new Object[] {passNumber},
	    	   		new String[] {"CI"},
	    	   		new String[] {"CINUM"},
	    	   		userInfo);
		if (PmCciLogHelper.isInfoEnabled())  {
			PmCciLogHelper.infoNote(CLASS,METHOD,messageAfterSubstitutions);
		}	
	}
	
	
	while (j.hasNext()) {
		CCIGuidLoaderObjectEnum objectType = j.next();
		String objectTypeAsString = objectType.toString();
		objectTypeAsString =
			objectTypeAsString.toUpperCase(userInfo.getLocale());
		Map<CCIGuidLoaderStatType,Integer> statMap =
			objectStatMap.get(objectType);
		// Every statistic, zeros included, is logged for each type in the order the enum declares
		// them.
		for (int i = 0; i < CCIGuidLoaderStatType.values().length; i++) {
			CCIGuidLoaderStatType statType = CCIGuidLoaderStatType.values()[i];
			int someStatValue =
				statMap.get(statType).intValue();
			String messageId = statType.getSummaryMessageId();
			Object[] params = {objectTypeAsString,
					           String.valueOf(someStatValue)};
		    String messageAfterSubstitutions = 
		    	      CCIGuidLoaderUtils.messageHelper(
		    	        messageId, 
		    	   		params,
		    	   		new String[] {objectType.getLabel(),objectType.getLabel()},
		    	   		new String[] {objectType.getUniqueMboAttrNames()[0],
		    	   			          objectType.getUniqueMboAttrNames()[0]},
		    	   		userInfo);
			if (PmCciLogHelper.isInfoEnabled())  {
				PmCciLogHelper.infoNote(CLASS,METHOD,messageAfterSubstitutions);
			}
		}
	}


}

/**
 * Increment statistics for an Mbo just processed.
 * 
 * Update the statistics object and write an instance message
 * (or warning if the new GUID did not satisfy naming rules) if
 * needed for an individual object.
 * 
 * @param objectToReconcile
 * @param objectType
 * @param objectKey
 * @param oldGuid
 * @param newGuid
 * @throws MXException
 * @throws RemoteException
 */
public synchronized void updateStatistics(MboRemote objectToReconcile,
		CCIGuidLoaderObjectEnum objectType,
		                                  String objectKey,
                                          String oldGuid,
                                          String newGuid)
   throws MXException,RemoteException {
	
	final String METHOD = "updateStatistics";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,
    			METHOD,
    			String.valueOf(objectType) + ":" + 
                String.valueOf(oldGuid) + ":" + 
                String.valueOf(objectKey) + ":" +
    			String.valueOf(newGuid));  
    }

    incrementStat(objectType,CCIGuidLoaderStatType.OBJECTS_PROCESSED);
    
    String tempNewGuid = newGuid;
	// Null and blank GUIDs both normalise to "" so they classify alike; the untrimmed originals
	// still go into the instance message.
	if (tempNewGuid == null) {
		tempNewGuid = "";
	} else {
		tempNewGuid = tempNewGuid.trim();
	}
	String tempOldGuid = oldGuid;
	if (tempOldGuid == null) {
		tempOldGuid = "";
	} else {
		tempOldGuid = tempOldGuid.trim();
	}
	String objectTypeAsString = objectType.getLabel().toUpperCase();
	CCIGuidLoaderStatType statType = null;
	   // A blank new GUID always counts as a naming-rule failure whatever the old GUID; otherwise
	   // old blank means newly assigned, an exact case-sensitive match means unchanged, and
	   // anything else means replaced.
	   if (tempNewGuid.equals("")) {
		    // No valid new GUID; the old GUID is not considered.
		    statType = CCIGuidLoaderStatType.OBJECTS_NOT_SATISFYING_NAME_RULES;
		} else if (tempOldGuid.equals("")) {
		    // White space only already removed from both new and old.		    
		    // At this point , we know that the new GUID **IS** valid
		    statType = CCIGuidLoaderStatType.OBJECTS_ASSSIGNED_NEW_GUID;
		} else if (tempOldGuid.equals(tempNewGuid)) {
			// At this point , we know that the new GUID **IS** valid and
		    // already an exact match for the old GUID.
		    statType = CCIGuidLoaderStatType.OBJECTS_GUID_UNCHANGED;
		    // No need to update changeby/changedate here.		    
		} else if (!tempOldGuid.equals(tempNewGuid)) {
		    // At this point , we know that the new GUID **IS** valid and is replacing
		    // a not equal case-sensitive exact match for the old GUID.	
			// Not attempting to analyze the difference between the two for
			// informational/log messages.
			statType = CCIGuidLoaderStatType.OBJECTS_GUID_REPLACED;
		}
	   
	   // Only assigned or replaced GUIDs touch the record: ACTCI gets changedate and changeby,
	   // DEPLOYEDASSET only changedate, other types nothing.
	   if ((statType == CCIGuidLoaderStatType.OBJECTS_ASSSIGNED_NEW_GUID) ||
			(statType == CCIGuidLoaderStatType.OBJECTS_GUID_REPLACED)) {
			if ((objectType == CCIGuidLoaderObjectEnum.ACTCI) ||
				(objectType == CCIGuidLoaderObjectEnum.DEPLOYEDASSET)) {
				objectToReconcile.setValue("changedate",
											MXServer.getMXServer().getDate(),
											11L);
				if (objectType == CCIGuidLoaderObjectEnum.ACTCI) {
					objectToReconcile.setValue("changeby",
							objectToReconcile.getUserName(),
							11L);				
				}
			}
	   }


	   
	   // Each object is counted twice: once under OBJECTS_PROCESSED and once under its outcome;
	   // statType is never null here because the four branches cover every case.
	   if (statType != null) {
		   /**
		    * Update the overall statistic
		    */
		   incrementStat(objectType,statType);
		   String messageAfterSubstitutions = null;		   
		   Object[] params = {objectTypeAsString,
				              objectKey,
				              oldGuid, 
				              newGuid};
		   String[] mboNames = new String[4];
		   Arrays.fill(mboNames, objectTypeAsString);
		   String[] attrNames = new String[4];
		   String keyAttrName = objectType.getUniqueMboAttrNames()[0];
		   String disGuidAttrName = objectType.getNRSGUIDAttribute();
		   attrNames[0] = keyAttrName;
		   attrNames[1] = keyAttrName;
		   attrNames[2] = disGuidAttrName;
		   attrNames[3] = disGuidAttrName;
		   messageAfterSubstitutions = 
	    	      CCIGuidLoaderUtils.messageHelper(
	    	        statType.getInstanceMessageId(), 
	    	   		params,
	    	   		mboNames,
	    	   		attrNames,
	    	   		userInfo);
		   /**
		    * Objects not satisfying the naming rules are logged as
		    * warnings; all others as info.
		    */
		   if (statType != CCIGuidLoaderStatType.OBJECTS_NOT_SATISFYING_NAME_RULES) {		   
			   if (PmCciLogHelper.isInfoEnabled())  {
					PmCciLogHelper.infoNote(CLASS,METHOD,messageAfterSubstitutions);
			   }
		   } else {
			   if (PmCciLogHelper.isWarnEnabled())  {
					PmCciLogHelper.warnNote(CLASS,METHOD,messageAfterSubstitutions);
			   }		   		   
		   }
	   }
	   
	   
		if (PmCciLogHelper.isDebugEnabled())  {
	    	PmCciLogHelper.debugExit(CLASS,
	    			METHOD,
	    			"");  
	    }
}

/**
 * Get the list of objectTypes that need another pass;  this will be those
 * objectTypes that had at least one object not satisfying the naming rules
 * (in this pass) and at least one object that was assigned a new GUID or
 * kept an unchanged GUID (during this pass).
 * @return  The object types needing another pass.
 */
public synchronized List<CCIGuidLoaderObjectEnum> getObjectTypesNeedingAnotherPass() {
	final String METHOD = "getObjectTypesNeedingAnotherPass";
	if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,
    			METHOD,
    			"");  
    }
	List<CCIGuidLoaderObjectEnum> answer = new ArrayList<CCIGuidLoaderObjectEnum>();
	Iterator<CCIGuidLoaderObjectEnum> j= objectStatMap.keySet().iterator();
	while (j.hasNext()) {
		CCIGuidLoaderObjectEnum objectType = j.next();
		Map<CCIGuidLoaderStatType,Integer> statMap =
			objectStatMap.get(objectType);
		// Unchanged GUIDs count alongside newly assigned ones; for example 1 assigned, 2 unchanged
		// and 1 naming failure needs another pass, but 3 replaced with 1 failure does not.
		int countNewGuidsAssigned = 
			statMap.get(CCIGuidLoaderStatType.OBJECTS_ASSSIGNED_NEW_GUID).intValue() +
		    statMap.get(CCIGuidLoaderStatType.OBJECTS_GUID_UNCHANGED).intValue();
		if ((countNewGuidsAssigned > 0) &&
			(statMap.get(CCIGuidLoaderStatType.OBJECTS_NOT_SATISFYING_NAME_RULES).intValue() > 0)) {
			answer.add(objectType);
		}
	}
	if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,
    			METHOD,
    			String.valueOf(answer));  
    }	
	return answer;
}

}
