package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A class containing static helper functions which simplifies the implementation
 * and reduces the amount of duplicate code.
 */
public final class LWOHelper {

	/**
     * IBMS Copyright string used as literal object attribute.
     */
      public static final String IBM_COPYRIGHT = 
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
           "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class THIS_CLASS = LWOHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Load an input parameter from the given LandscapeWorkorder object and throws
	 * an Exception if the parameter evaluate to null or an empty string when
	 * <em>isRequired</em> is set to <i>true</i>.
	 * @param lwo the LandscapeWorkorder object from which the parameter has to be loaded
	 * @param key a reference to the parameter
	 * @param isRequired defines whether this parameter has to be provided
	 * @return the value of the parameter
	 * @throws PmZhbOSZSystemException if an unexpected exception has occurred
	 */
	public static String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, String key,
	        boolean isRequired) throws PmZhbOSZSystemException {
	    final String methodName = "loadAndCheckParameter";
	    LogHelper.debugEntry(LOGGER, THIS_CLASS, methodName, key);
	    String result;
	    try {
	        // The value comes from the input container of the work order on every call; nothing is
	        // cached here.
	        result = lwo.getInputContainer().getValue(key);
	    } catch (RemoteException ex) {
			// Both the RMI and the Maximo failure are wrapped into the same unexpected-exception
			// message, with the class name and message of the cause as the third argument, and are
			// logged before being rethrown.
			PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
			        "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] {THIS_CLASS, methodName,
			                ex.getClass().getName()
			                        + ':' + ' ' + ex.getMessage()}, ex, lwo, "LSWO");
			PmzhbOsMessageLoader.reportMessage_eng(LOGGER, pmzhbException, THIS_CLASS, methodName);
			throw pmzhbException;
		} catch (MXException ex) {
			PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
			        "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] {THIS_CLASS, methodName,
			                ex.getClass().getName()
			                        + ':' + ' ' + ex.getMessage()}, ex, lwo, "LSWO");
			PmzhbOsMessageLoader.reportMessage_eng(LOGGER, pmzhbException, THIS_CLASS, methodName);
			throw pmzhbException;
		}
	    // Blank and whitespace-only values count as missing, but the returned value is never
	    // trimmed, so a caller that gets a non-required "  " gets it back as is.
	    if (isRequired && (result == null || result.trim().length() == 0)) {
	    	throw new PmZhbOSZSystemException("CTJZH7702E_MISSING_PARAMETER",
	    	        new Object[] {THIS_CLASS, methodName, key}, lwo, "LSWO");
	    }
	    // The exit trace prints the raw value in quotes, so a null shows up as 'null' and
	    // surrounding blanks stay visible.
	    LogHelper.debugExit(LOGGER, THIS_CLASS, methodName, key + " = '" + result + "'");
	    return result;
	}

	/**
	 * Load an input parameter from the given LandscapeWorkorder object and throws
	 * an exception if the parameter evaluates to null or an empty string.<br>
	 * This method is a functional pendant to following method call:<br>
	 * <code>loadAndCheckParameter(lwo, key, true)</code>
	 * @param lwo the LandscapeWorkorder object from which the parameter has to be loaded
	 * @param key a reference to the parameter
	 * @return the value of the parameter
	 * @throws PmZhbOSZSystemException if an unexpected exception has occurred
	 * @see #loadAndCheckParameter(LandscapeWorkorderMboRemote, String, boolean)
	 */
	public static String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, String key) throws PmZhbOSZSystemException {
		return loadAndCheckParameter(lwo, key, true);
	}

	/**
	 * Load an input parameter from the given input map and throws
	 * an Exception if the parameter evaluate to null or an empty string when
	 * <em>isRequired</em> is set to <i>true</i>.
	 * @param lwo the LandscapeWorkorder object used for the exception
	 * @param inputMap the map from which the parameter has to be loaded
	 * @param key a reference to the parameter
	 * @param isRequired defines whether this parameter has to be provided
	 * @return the value of the parameter
	 * @throws PmZhbOSZSystemException if a required parameter is missing
	 */
	public static String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, HashMap<String, String> inputMap, String key,
	        boolean isRequired) throws PmZhbOSZSystemException {
	    final String methodName = "loadAndCheckParameter";
	    LogHelper.debugEntry(LOGGER, THIS_CLASS, methodName, key);
	    // A key absent from the map and a key mapped to null are treated the same, and HashMap
	    // allows both.
	    String result = inputMap.get(key);
	    if (isRequired && (result == null || result.trim().length() == 0)) {
        	throw new PmZhbOSZSystemException("CTJZH7702E_MISSING_PARAMETER",
        	        new Object[] {THIS_CLASS, methodName, key}, lwo, "LSWO");
	    }
	    LogHelper.debugExit(LOGGER, THIS_CLASS, methodName, key + " = '" + result + "'");
	    return result;
	}

	/**
	 * Load an input parameter from the given input map and throws
	 * an exception if the parameter evaluates to null or an empty string.<br>
	 * This method is a functional pendant to following method call:<br>
	 * <code>loadAndCheckParameter(lwo, inputMap, key, true)</code>
	 * @param lwo the LandscapeWorkorder object used for the exception
	 * @param inputMap the map from which the parameter has to be loaded
	 * @param key a reference to the parameter
	 * @return the value of the parameter
	 * @throws PmZhbOSZSystemException if a required parameter is missing
	 * @see #loadAndCheckParameter(LandscapeWorkorderMboRemote, HashMap, String, boolean)
	 */
	public static String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, HashMap<String, String> inputMap, String key) throws PmZhbOSZSystemException {
		return loadAndCheckParameter(lwo, inputMap, key, true);
	}

	/**
	 * Adds the specified entry to the Landscape Workorder log.
	 * @param lwo the Landscape Workorder
	 * @param msgGroup the message group name
	 * @param msgKey the message key
	 * @param params the arguments (optional)
	 * @param logType the issue type
	 */
	public static void addLogEntry(LandscapeWorkorderMboRemote lwo,
			String msgGroup, String msgKey, Object[] params, String logType) {
		// Logging must never break the caller, so every exception from the work order log is
		// swallowed and only printed to the console.
		try {
			lwo.addLogEntry(msgGroup, msgKey, params, logType);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * Adds the specified entry to the Landscape Workorder log (group = ctjzh).
	 * @param lwo the Landscape Workorder
	 * @param msgKey the message key
	 * @param params the arguments (optional)
	 */
	public static void addPmZhbLwoLogEntry(LandscapeWorkorderMboRemote lwo, String msgKey,
			Object[] params) {
		addLogEntry(lwo, "ctjzh", msgKey, params, "LSWO");
	}

	/**
	 * Retrieves the first Mbo from a given related Mbo set of an source Mbo.
	 * An Exception is thrown if the related Mbos could not be retrieved.
	 * @param srcMbo the source Mbo
	 * @param name the relationship name
	 * @param id the ID of the source Mbo
	 * @param integrationKey for finding a specific Mbo within the retrieved
	 *            set (optional; first object will be returned if this
	 *            parameter equals to <em>null</em>).
	 * @param integrationValue see: integrationKey; for finding a specific
	 *            Mbo within the retrieved set
	 * @param lwo the corresponding Landscape Workorder
	 * @param METHOD_NAME corresponding method name for the exception message
	 * @return The retrieves MBO which corresponds to the given criteria.
	 * @throws RemoteException an RMI exception occurred!
	 * @throws MXException an Maximo exception occurred!
	 */
	public static MboRemote getFirstMbo(MboRemote srcMbo, String name, String id,
			String integrationKey, String integrationValue, LandscapeWorkorderMboRemote lwo,
			String METHOD_NAME) throws RemoteException, MXException {
		MboRemote resultMbo = null;
		MboSetRemote mboSet = srcMbo.getMboSet(name);

		// The set is counted first, so for an empty relationship neither the key lookup nor
		// getMbo(0) is attempted and the not-found exception follows.
		if (mboSet != null && mboSet.count() > 0) {
			// Both integration key and value must be non-null for the lookup; if either is null
			// the first member of the set is returned instead, ignoring the other one.
			if ((integrationKey != null) && (integrationValue != null)) {
				resultMbo = mboSet.findByIntegrationKey(new String[]{integrationKey},
						new String[]{integrationValue});
			} else {
				resultMbo = mboSet.getMbo(0);
			}
		}
		// A key lookup that finds nothing leaves resultMbo null and so ends in the same not-found
		// exception as an empty set.
		if (mboSet != null && resultMbo != null) {
			return resultMbo;
		} else {
			// The message variant depends only on whether an ID was passed, so the exception text
			// names the ID only when the caller supplied one.
			if (id != null)
				throw new PmZhbOSZSystemException("CTJZH7700E_MBO_NOT_FOUND",
						new Object[] {THIS_CLASS, METHOD_NAME, name, id}, lwo, "LSWO");
			else
				throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
						new Object[] {THIS_CLASS, METHOD_NAME, name}, lwo, "LSWO");
		}
	}

	/**
	 * Retrieves the first Mbo from a given related Mbo set of an source Mbo.
	 * An Exception is thrown if the related Mbos could not be retrieved.
	 * @see #getFirstMbo(MboRemote, String, String, String, String, LandscapeWorkorderMboRemote, String)
	 * @param srcMbo the source Mbo
	 * @param name the relationship name
	 * @param lwo the corresponding Landscape Workorder
	 * @param METHOD_NAME corresponding method name for the exception message
	 * @return The retrieves MBO which corresponds to the given criteria.
	 * @throws RemoteException an RMI exception occurred!
	 * @throws MXException an Maximo exception occurred!
	 */
	public static MboRemote getFirstMbo(MboRemote srcMbo, String name,
	        LandscapeWorkorderMboRemote lwo, String METHOD_NAME) throws RemoteException, MXException {
		return getFirstMbo(srcMbo, name, null, null, null, lwo, METHOD_NAME);
	}

	/**
	 * Retrieves the first child node of the specified type from the provided topology Mbo.
	 * @param topologyMbo the topology Mbo holding the nodes
	 * @param nodeType the classification ID of the requested node
	 * @param lswo the corresponding Landscape Workorder
	 * @param methodName corresponding method name for the exception message
	 * @return the first node of the given type
	 * @throws RemoteException an RMI exception occurred
	 * @throws MXException an Maximo exception occurred, or no node of the type was found
	 */
	public static MboRemote getFirstNodeOfType(MboRemote topologyMbo, String nodeType,
			LandscapeWorkorderMboRemote lswo, String methodName)	throws RemoteException,
			MXException {
		final String method = "getFirstNodeOfType";
		LogHelper.debugEntry(LOGGER, THIS_CLASS, method, null);

		TopologyNodeMboRemote node = null;
		// Nodes are read through the generated relationship name, which is also what the not-found
		// message reports.
		MboSetRemote nodeSet = topologyMbo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES
				.toString());

		int count = nodeSet.count();

		// loop over all nodes in set: check node type and select first node if available
		for (int i = 0; i < count; i++) {
			TopologyNodeMboRemote tmpNode = (TopologyNodeMboRemote) nodeSet.getMbo(i);
			// Node types compare case-insensitively, and the loop stops at the first match so set
			// order decides which node wins.
			if (tmpNode.getClassificationID().equalsIgnoreCase(nodeType)) {
				node = tmpNode;
				break;
			}
		}

		//  If no node was found, an exception is thrown
		if (node == null)
			throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
					new Object[] {THIS_CLASS, methodName, WASMBO.R_PMZHBWTOPO.NODES.toString()},
					lswo, "LSWO");

		LogHelper.debugExit(LOGGER, THIS_CLASS, method, null);

		return node;
	}

}
