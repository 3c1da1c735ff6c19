package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import psdi.security.UserInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stateless validator for the loader's string parameters; each validate method either returns the
 * parsed value or throws an MXApplicationException carrying the offending input as its single
 * message parameter.
 */
public class CCIGuidLoaderParamValidator {

public static final String IBM_COPYRIGHT  =
	"\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

/**
 * CLASS - used by the logging helper.
 */
private static final Class CLASS = CCIGuidLoaderParamValidator.class;

/**
 * Singleton.
 */
private static CCIGuidLoaderParamValidator singleton_ = null;

/**
 * Lazily creates one shared instance; the method is synchronized so two first callers cannot each
 * build their own.
 */
public static synchronized CCIGuidLoaderParamValidator getSingleton() {
	if (null == singleton_) {
		singleton_ = new CCIGuidLoaderParamValidator();
	}
	return singleton_;
}

/**
 * Validate the objectList input parameter, and return a List of
 * CCIGuidLoaderObjectEnum instances as a result.
 * 
 * @param userInfo               UserInfo for MXServer
 * @param objectListAsString     The input parameter as a comma-separated
 *                               String.
 * @return                       A List  of CCIGuidLoaderObjectEnum instances
 * @throws MXException
 * @throws RemoteException
 */
public List<CCIGuidLoaderObjectEnum> validateObjectList(UserInfo userInfo,
		String objectListAsString)
	                throws MXException,RemoteException {
	
	
	final String METHOD = "validateObjectList";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,METHOD,
    		objectListAsString);         
    }
	List<CCIGuidLoaderObjectEnum> answer = new ArrayList<CCIGuidLoaderObjectEnum>();
	// The language code is taken up front because every error path needs it when bidi support is
	// enabled.
	String lc = userInfo.getLangCode();
	List<String> listOfObjectTypes = null;
	String temp = objectListAsString;
	// A null, empty or all-blank list leaves listOfObjectTypes null, which is reported as an
	// invalid object type rather than returning an empty list.
	if (temp != null) {
		temp = temp.trim();
		if (!("".equals(temp))) {
			listOfObjectTypes = new ArrayList<String>();
			// StringTokenizer skips empty tokens, so "ci,,asset" yields two entries and a trailing
			// comma is ignored; ",," gives an empty list and returns an empty answer without
			// error.
			StringTokenizer st = 
				new StringTokenizer(temp,",");
			while (st.hasMoreTokens()) {
				listOfObjectTypes.add(st.nextToken());
			} 
		}

	}
	if (listOfObjectTypes != null) {
		Iterator<String> i = listOfObjectTypes.iterator();
		while (i.hasNext()) {
			String anObjectType = i.next();
			CCIGuidLoaderObjectEnum myEnum = null;
			// Each token is trimmed before matching, so "ci, asset" is accepted, but labels must
			// match exactly, including case.
			anObjectType = anObjectType.trim();		
			if (PmCciLogHelper.isDebugEnabled())  {
		    	PmCciLogHelper.debugNote(CLASS,METHOD,
		    			"About to validate one of the comma-separated " +
		    			"object types: " + anObjectType);
		    }						
			if (CCIGuidLoaderObjectEnum.ALL.getLabel().equals(
					anObjectType)) {
				myEnum = CCIGuidLoaderObjectEnum.ALL;
			} else if (CCIGuidLoaderObjectEnum.ASSET.getLabel().equals(
					anObjectType)) {
				myEnum = CCIGuidLoaderObjectEnum.ASSET;						
			} else if (CCIGuidLoaderObjectEnum.CI.getLabel().equals(
					anObjectType)) {
				myEnum = CCIGuidLoaderObjectEnum.CI;
			} else if (CCIGuidLoaderObjectEnum.ACTCI.getLabel().equals(
					anObjectType)) {
				myEnum = CCIGuidLoaderObjectEnum.ACTCI;
			} else if (CCIGuidLoaderObjectEnum.DEPLOYEDASSET.getLabel().equals(
					anObjectType)) {
				myEnum = CCIGuidLoaderObjectEnum.DEPLOYEDASSET;
			}
			// else Note myEnum is still null at this point
			if (myEnum != null) {
				// Duplicates such as "ci,ci" are folded into one entry; the first unknown token
				// aborts the whole list.
				addToObjectList(answer,myEnum);
			} else {
				throwInvalidObjectTypeExc(anObjectType,lc);					
			}
		} 
	}	else {
		// The untrimmed original string, possibly null, is passed as the message parameter.
		throwInvalidObjectTypeExc(objectListAsString,lc);					
	}

	// This check runs only after the whole list has parsed, so an unknown token is reported before
	// a mix with ALL; ALL combined with any other type is rejected, naming the first other type in
	// list order.
	if (objectTypeSpecified(answer,CCIGuidLoaderObjectEnum.ALL)) {
		Iterator<CCIGuidLoaderObjectEnum> i = answer.iterator();
		while (i.hasNext()) {
			CCIGuidLoaderObjectEnum anObjectType = i.next();
			if (CCIGuidLoaderObjectEnum.ALL != anObjectType) {
				String invalidObjectType = anObjectType.getLabel();
				Object params[] = new Object[1];
				// With bidi enabled the parameter value is prepared for the CCIGUIDLOADERPARAM
				// OBJECTLIST attribute before it goes into the message.
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(
							"CCIGUIDLOADERPARAM",
						    "OBJECTLIST",
						    invalidObjectType,
						    lc);
				} else {
					params[0] = invalidObjectType;
				}
				throw new MXApplicationException("ccici",
						"ObjectTypeSpecifiedWithAll",
	                    params);
			}
		} 
	}	    
	
	
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,METHOD,String.valueOf(answer));
    }

    return answer;
}

/**
 * Add another entry to the input List of enumerations if and only if
 * the List of enumerations does not already include the input enumeration as
 * one if the enumeration entries already in the list. Enforce uniqueness, in other 
 * words.
 * 
 * @param objectList
 * @param objectTypeToAdd
 */
private void addToObjectList(List<CCIGuidLoaderObjectEnum> objectList,
		CCIGuidLoaderObjectEnum objectTypeToAdd) {
	final String METHOD = "addToObjectList";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,METHOD,
    			objectTypeToAdd.toString());
    }	
    // The list holds each enum at most once, keeping first-seen order.
    if (!objectList.contains(objectTypeToAdd)) {
    	objectList.add(objectTypeToAdd);
    } else {
    	if (PmCciLogHelper.isDebugEnabled())  {
        	PmCciLogHelper.debugNote(CLASS,METHOD,
        			"objectTypeToAdd already in list - not added");
        }    	
    }
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,METHOD,"");
    }	
}

/**
 * Enum constants are singletons, so reference comparison is enough; the scan stops at the first
 * match.
 */
private boolean objectTypeSpecified(List<CCIGuidLoaderObjectEnum> list,CCIGuidLoaderObjectEnum objectType) {
	boolean answer = false;
	Iterator<CCIGuidLoaderObjectEnum> i = list.iterator();
	while ((!answer) && (i.hasNext())) {
		if (objectType == i.next()) {
			answer = true;
		}
	} 
	return answer;
}

/**
 * Throw an exception indicating that an invalid object type was specified
 * @param invalidObjectType   The invalid object type
 * @param lc                  MXServer UserInfo lang code
 * @throws MXApplicationException
 */
private void throwInvalidObjectTypeExc(String invalidObjectType,
		String lc) throws MXApplicationException {
	
	final String METHOD = "throwInvalidObjectTypeExc";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,METHOD,
    			"invalidObjectType:" + String.valueOf(invalidObjectType));
    }
	
	Object params[] = new Object[1];
	if (BidiUtils.isBidiEnabled()) {
		params[0] = BidiUtils.buildAndPush(
				"CCIGUIDLOADERPARAM",
			    "OBJECTLIST",
			    invalidObjectType,
			    lc);
	} else {
		params[0] = invalidObjectType;
	}	

    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,METHOD,"");
    }
    
	throw new MXApplicationException("ccici",
			"InvalidObjectTypeSpecified",
		                    params);
}

/**
 * Validate the action input parameter.
 * 
 * 
 * @param userInfo          UserInfo for MXServer
 * @param actionAsString    The input parameter as a String
 * @return                  The corresponding CCIGuidLoaderActionEnum.
 * @throws MXException
 * @throws RemoteException
 */
public CCIGuidLoaderActionEnum validateAction(UserInfo userInfo,String actionAsString) 
throws MXException,RemoteException {
	final String METHOD = "validateAction";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,METHOD,
    			actionAsString);         
    }	
	String lc = userInfo.getLangCode();
	CCIGuidLoaderActionEnum answer = null;
	String temp = actionAsString;
	if (temp != null) {
		temp = temp.trim();
		// Blank input falls through with answer still null and is reported as invalid, just like
		// an unknown label.
		if ("".equals(temp)) {

		} else if (CCIGuidLoaderActionEnum.LOAD.getLabel().equals(temp)) {
			answer = CCIGuidLoaderActionEnum.LOAD;
		} else if(CCIGuidLoaderActionEnum.RELOAD.getLabel().equals(temp)) {
			answer = CCIGuidLoaderActionEnum.RELOAD;
		}
	}
	if (answer == null) {
		Object params[] = new Object[1];
		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush(
					"CCIGUIDLOADERPARAM",
				    "ACTION",
				    actionAsString,
				    lc);
		} else {
			// The raw, untrimmed and possibly null input is echoed in the message.
			params[0] = actionAsString;
		}	
		throw new MXApplicationException("ccici",
				"InvalidActionSpecified",
		                    params);
	}
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,METHOD,String.valueOf(answer));
    }		
	return answer;

}

/**
 * Identify the time limit specified in the form of an int.
 * @param userInfo
 * @param timeLimitAsString
 * @return                     The time limit in minutes, or -1 if no time limit
 *                             was specified.
 * @throws MXException
 * @throws RemoteException
 */
public int validateTimeLimit(UserInfo userInfo, String timeLimitAsString)
throws MXException, RemoteException {
	final String METHOD = "validateTimeLimit";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,METHOD,
    			String.valueOf(timeLimitAsString));         
    }
	String lc = userInfo.getLangCode();
	Integer timeLimit = null;
	boolean invalid = false;
	String temp = timeLimitAsString;
	if (temp != null) {
		temp = temp.trim();
		// Absent and blank values both mean no limit and return -1 without error.
		if (temp.length() == 0) {
			return -1;
		} 
		try {
			// Integer parsing accepts a leading sign but no decimals, so "30.5" is invalid.
			timeLimit = new Integer(temp);
		}
		catch (NumberFormatException nfe) {
			invalid = true;
		}
		// The accepted range is 5 to 1440 inclusive; "4" and "1441" are rejected, "1440" is
		// accepted.
		if ((!invalid) && 
			((timeLimit.intValue() < 5) || (timeLimit.intValue() > 1440))) {
			invalid = true;
		}

		if (invalid) {
			Object params[] = new Object[1];
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(
						"CCIGUIDLOADERPARAM",
					    "TIMELIMIT",
					    String.valueOf(timeLimitAsString),
					    lc);
			} else {
				params[0] = String.valueOf(timeLimitAsString);
			}	

			throw new MXApplicationException("ccici",
					"InvalidTimeLimitSpecified",
			                    params);
		}
	    if (PmCciLogHelper.isDebugEnabled())  {
	    	PmCciLogHelper.debugExit(CLASS,METHOD,String.valueOf(timeLimit));
	    }		   
		// Auto-unboxed; timeLimit cannot be null here because invalid parses have already thrown.
		return timeLimit;
	}
	return -1;

}

/**
 * Validate the whereClause (ish) String.
 * @param userInfo
 * @param whereClause
 * @return            The where clause, unchanged.
 * @throws MXException
 * @throws RemoteException
 */
public String validateWhereClause(UserInfo userInfo, String whereClause)
throws MXException, RemoteException {
	final String METHOD = "validateWhereClause";
    if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugEntry(CLASS,METHOD,
    			String.valueOf(whereClause));         
    }
	if (PmCciLogHelper.isDebugEnabled())  {
    	PmCciLogHelper.debugExit(CLASS,METHOD,String.valueOf(whereClause));
    }		
	return whereClause;
}





}
