package com.ibm.ism.pmchg.util;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Utility for PMCHG
 * 
 */
public class PmChgUtil {
    /**
     * The Copyright message.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    
    /** Internal class name. */
    private static final Class CLASS = PmChgUtil.class;
    
    /**
     * Convenience method returns next available Unique ID for the MboSetRemote
     * specified.
     * 
     * @param attributeName
     *            Name of attribute for which to obtain next available ID
     * @param thisSet
     *            MboSetRemote to obtain next available ID
     * @return int containing new next available ID
     * @throws MXException
     * @throws RemoteException
     */
    public static int generateNextID(String attributeName, MboSetRemote thisSet)
            throws MXException, RemoteException {
        return generateNextID(attributeName, thisSet, null);
    }
    
    
	/**
	 * Convenience method returns next available Unique ID for the MboSetRemote
	 * specified. If MboSetRemote2 is not null, includes that MboSet to check as well.
	 * 
	 * @param attributeName
	 *            Name of attribute for which to obtain next available ID
	 * @param thisSet
	 *            MboSetRemote to obtain next available ID
	 * @param thisSet2
	 *            optional second MboSetRemote to check as well
	 * @return int containing new next available ID
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static int generateNextID(String attributeName, MboSetRemote thisSet, MboSetRemote thisSet2)
			throws MXException, RemoteException {
		final String METHOD = "generateNextID";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "attributeName: " + attributeName);
		int startingId = 10; // starting Id if no activities exist
		int idInterval = 10; // id increment
		int nextId = 0; // default, indicates unknown next ID
		// The max value is truncated to int, so any fractional part is dropped.
		int maxId = (int) thisSet.max(attributeName);
		if (thisSet2 != null){
			int maxId2 = (int) thisSet2.max(attributeName);
			if (maxId2 > maxId){
			    maxId = maxId2;
			}
		}
		PmChgLogHelper.debugNote(CLASS, METHOD, "The current maximum Id: " + maxId);
		// Values below 10, including an empty set, start numbering at 10.
		if (maxId < startingId) {
			nextId = startingId;
		} else {
			// This rounds down to the 10-step grid anchored at 10, then adds one step, e.g. max 37
			// gives 37 - 7 + 10 = 40, and max 40 gives 50.
			nextId = maxId - (maxId - startingId) % idInterval + idInterval;
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "next Id: " + nextId);
		return nextId;
	}

    /**
     * Convenience method to ask the User a yes/no question. If the User has not
     * answered yet, the dialog is raised; otherwise returns T/F based on the answer.
     * 
     * @param userInfo
     *            The working User
     * @param messageKey
     *            The bundled message to display
     * @return True if user answers yes; False otherwise
     * @throws MXException
     * @throws RemoteException
     */
	public static boolean raiseYesNoDialogBox(UserInfo userInfo, String messageKey) throws MXException, RemoteException {
		final String methodName = "raiseYesNoDialogBox()";
		PmChgLogHelper.debugEntry(CLASS, methodName, "");
		int userInput = MXApplicationYesNoCancelException.getUserInput(messageKey, MXServer.getMXServer(), userInfo);
		boolean result = false;

		// Any answer code other than 8, 16 or -1 falls through and returns false.
		switch (userInput) {
		case 8: // yes
			result = true;
			break;
		case 16: // no
			result = false;
			break;
		case -1: // no response yet: raise the dialog
			String[] params = null;
			// Throwing is what shows the dialog; the same call runs again once the user answers,
			// and then getUserInput returns 8 or 16.
			throw new MXApplicationYesNoCancelException(messageKey, 
					"pmchg", messageKey, params);
		}
		PmChgLogHelper.debugExit(CLASS, methodName, "");
		return result;
	}
}
