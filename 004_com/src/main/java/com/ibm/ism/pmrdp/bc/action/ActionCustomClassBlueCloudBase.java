/*
 * Shared base for custom workflow actions that work on a landscape work order's containers.
 * getDataFromInputContainer reads ProjectId and State from the input container into a map.
 * setDataToInputContainer writes each entry of a map into both the input and the output container.
 * handleBlueCloudExecption turns an MXException into a work-order log entry and an RC of 127
 * written through setDataToInputContainer, then returns the error key so the caller can choose
 * what to do next. The class holds no state apart from its constants.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class ActionCustomClassBlueCloudBase implements MboConstants {

	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Class passed to LogHelper by the static methods here; a subclass that declares its own CLASS
	 * hides this one only in its own code.
	 */
	protected final static Class CLASS = ActionCustomClassBlueCloudBase.class;
	protected final static String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Used both as the key read from the input container and as the key in the returned map, so
	 * callers look up "ProjectId" in that map.
	 */
	protected static final String PROJECTID = "ProjectId";
	protected static final String STATE = "State";

	/**
	 * Result-code key. handleBlueCloudExecption stores "127" under it, and subclasses store their
	 * own codes.
	 */
	protected static final String BLUECLOUD_RESULT_KEY_RC = "RC";

	/**
	 * Returns a map holding ProjectId and State. An empty ProjectId or State throws CTJZH3111E. The
	 * mxserver argument is not read.
	 */
	protected static HashMap<String, String> getDataFromInputContainer(LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver) throws RemoteException, MXException {
		final String METHOD_NAME = "getDataFromInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		HashMap<String, String> map = new HashMap<String, String>();
	
		InputContainer inputContainer = lwo.getInputContainer();
		
		// id
		String projectId = inputContainer.getValue(PROJECTID);
		// ProjectId is checked first, so when both values are empty the error names PROJECTID.
		if (StringUtil.isEmpty(projectId)) {
			throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "PROJECTID" });
		} else {
			map.put(PROJECTID, projectId);
		}
		
		// state
		String state = inputContainer.getValue(STATE);
		if (StringUtil.isEmpty(state)) {
			throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "STATE" });
		} else {
			map.put(STATE, state);
		}

	
		map.put(PROJECTID, projectId);
		map.put(STATE, state);
	
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return map;
	}

	/**
	 * Records an action failure on the work order and in the server log, sets RC to 127, and
	 * returns the exception's error key, which may be null.
	 */
	protected String handleBlueCloudExecption(LandscapeWorkorderMboRemote lwo, MXException e) throws MXException, RemoteException {
		Object[] parameters = e.getParameters();
		// When the exception carries no parameters but has a cause, the cause becomes the only
		// message parameter so the log entry still shows it.
		if ((parameters == null) && (e.getCause() != null)) {
			parameters = new Object[] { e.getCause() };
		}

		String errorKey = e.getErrorKey();

		LWOHelper.addLogEntry(lwo, e.getErrorGroup(), errorKey, parameters, "BC");
		// Always logged under the method name "applyCustomAction()", whichever action called this.
		LogHelper.errorNote(LOGGER, CLASS, "applyCustomAction()", e.getErrorGroup(), errorKey, parameters);

		Map<String, String> map = new HashMap<String, String>();
		map.put(BLUECLOUD_RESULT_KEY_RC, "127");
		// Writes RC=127 into both the input and the output container.
		setDataToInputContainer(lwo, map);

		if (e.getDetail() != null) {
			e.printStackTrace();
		}
		return errorKey;
	}
	
	/**
	 * A null work order does nothing. Keys and values must be non-null, because each is converted
	 * with toString() before it is stored.
	 */
	protected static void setDataToInputContainer(LandscapeWorkorderMboRemote workorder, Map map) throws RemoteException, MXException {
		final String METHOD_NAME = "setDataToInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		if (workorder != null) {
			InputContainer inputContainer = workorder.getInputContainer();
			OutputContainer outputContainer = workorder.getOutputContainer();
			
			Set set = map.entrySet();
			Iterator i = set.iterator();

			// copy each entry into both the input and the output container
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				inputContainer.setValue(me.getKey().toString(), me.getValue().toString());
				outputContainer.setValue(me.getKey().toString(), me.getValue().toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, me.getKey() + " : " + me.getValue());
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}


	
}
