package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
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

/**
 * Base for the workflow custom actions that talk to Blue Cloud. It reads the project id and state
 * from a landscape workorder's input container and writes result codes back under the "RC" key.
 */
public abstract class ActionCustomClassBlueCloudBase implements MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	protected static final Class CLASS = ActionCustomClassBlueCloudBase.class;

	protected static final String LOGGER = "maximo.application.pmzhb";

	protected static final String PROJECTID = "ProjectId";

	protected static final String STATE = "State";

	/**
	 * Key under which the Blue Cloud result code is stored. Values set here are "0", "1", "-1" and
	 * "127".
	 */
	protected static final String BLUECLOUD_RESULT_KEY_RC = "RC";

	/**
	 *
	 * This method retrieves the landscape workorder and returns a HashMap that 
	 * contains the project id and state stored in the landscape workorders inputcontainer
	 *
	 * @return a HashMap that contains the project id and state that are stored in the landscape
	 * workorders inputcontainer
	 * @param lwo  represents the current landscape workorder
	 *
	 */

	protected static HashMap<String, String> getDataFromInputContainer(
			LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver) throws RemoteException, MXException {

		String METHOD_NAME = "getDataFromInputContainer";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		HashMap<String, String> map = new HashMap<String, String>();
		InputContainer inputContainer = lwo.getInputContainer();

		// A null or empty project id stops the action with CTJZH3111E before any Blue Cloud call
		// is made.
		String projectId = inputContainer.getValue(PROJECTID);
		if (StringUtil.isEmpty(projectId)) {
			throw new MXApplicationException(
					"ctjzh",
					"CTJZH3111E",
					new Object[] { "PROJECTID" });
		} else {
			map.put(PROJECTID, projectId);
		}
		// A null or empty state stops the action with CTJZH3111E as well.
		String state = inputContainer.getValue(STATE);
		if (StringUtil.isEmpty(state)) {
			throw new MXApplicationException(
					"ctjzh",
					"CTJZH3111E",
					new Object[] { "STATE" });
		} else {
			map.put(PROJECTID, projectId);
			map.put(STATE, state);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

	/**
	 * parse the blue cloud exception
	 * @param lwo
	 * @param e exption caused by blue cloud
	 * @return error key. such as "could_not_connect"
	 */
	protected String handleBlueCloudExecption(
			LandscapeWorkorderMboRemote lwo, MXException e) throws MXException,
			RemoteException {
		// getting the error information into a parameter.
		Object[] params = e.getParameters();
		// If the exception carries no parameters, its cause becomes the single message parameter,
		// so the worklog entry still shows something.
		if (params == null && e.getCause() != null) {
			params = new Object[] { e.getCause() };
		}

		String errorgroup = e.getErrorGroup();
		String errorKey = e.getErrorKey();
		// add log entry into the worklog of the landscape workorder
		LWOHelper.addLogEntry(lwo, errorgroup, errorKey, params, "BC");
		// The method name logged here is fixed, so the entry reads the same whichever caller
		// raised the exception.
		LogHelper.errorNote(LOGGER, CLASS, "applyCustomAction()", errorgroup,
				errorKey, params);

		// create the converging condition for a landscape workorder
		Map<String, String> resultMap = new HashMap<String, String>();
		// "127" is stored as the result code whenever a Blue Cloud call raises an exception, so
		// the workflow can route on it.
		resultMap.put(BLUECLOUD_RESULT_KEY_RC, "127");
		setDataToInputContainer(lwo, resultMap);
		if (e.getDetail() != null) {
			e.printStackTrace();
		}
		// The error key decides the caller's next step. Only "could_not_connect" keeps a polling
		// request open for a retry.
		return errorKey;
	}

	/**
	 * set the data map into the input container of landscape workorder
	 * @param workorder 
	 * @param map 
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	protected static void setDataToInputContainer(
			LandscapeWorkorderMboRemote workorder, Map map)
			throws RemoteException, MXException {

		final String METHOD_NAME = "setDataToInputContainer";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// A null workorder makes this a no-op. A null map, key or value throws
		// NullPointerException.
		if (workorder != null) {
			InputContainer inputContainer = workorder.getInputContainer();
			OutputContainer outputContainer = workorder.getOutputContainer();

			Set set = map.entrySet();
			Iterator i = set.iterator();

			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();

				// Every entry is written to both the input and the output container, each as a
				// string, so later steps read the same value from either one.
				inputContainer.setValue(me.getKey().toString(), me.getValue()
						.toString());
				outputContainer.setValue(me.getKey().toString(), me.getValue()
						.toString());

				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, me.getKey()
						+ " : " + me.getValue());

			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
}
