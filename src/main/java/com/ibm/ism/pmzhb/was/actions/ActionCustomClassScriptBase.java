/*
 * Shared helpers for script-based work order actions that turn input container values into the
 * parameter maps a script run needs and report failures back. Main parameters come from a fixed
 * table of mappings, each naming an input container key and a fallback classification attribute;
 * the target host and the script name are required. Script arguments are all values of the work
 * order's current operation, minus the main parameters and internal entries starting with $$.
 * Server properties supply the repository and temporary directories, with built-in defaults when
 * they are empty. handleSPExecption logs a script processor error and writes RC 127 to both the
 * input and the output container.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.script.ScriptProcessorException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

/**
 * Abstract class on which all "script based" action classes can be based
 */
public abstract class ActionCustomClassScriptBase implements MboConstants, WASCLASSIFICATION {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp."; // $NON-NLS-1$

	/**
	 * Keys for system properties holding information about script and target to be executed
	 */
	protected static final String SCRIPT_REPOSITORY_DIR = "ScriptRepositoryDir";
	protected static final String SCRIPT_LOCAL_TMP_DIR = "ScriptLocalTmpDir";

	protected static final String HELPER_NAME = "HelperName";
	protected static final String TARGET_HOST_NAME = "TargetHostName";
	protected static final String PASSWORD = "Password";
	protected static final String USERNAME = "Username";
	protected static final String SCRIPT_NAME = "ScriptName";

	/**
	 * getScriptMainDataFromInputContainer rejects the run when either of these values is empty.
	 */
	protected static final String[] SCRIPT_REQUIRED_PARAMS = { TARGET_HOST_NAME, SCRIPT_NAME };

	/**
	 * Each entry pairs the key used in the returned map, which is also the first key tried in the
	 * input container, with the classification attribute read when that key has no value. The same
	 * table also lists the entries removed from the script arguments.
	 */
	protected static final ICMapping[] SCRIPT_MAIN_PARAMS = { 
			new ICMapping(TARGET_HOST_NAME, COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHBW_TARGET_HOST_NAME.toString()),
      new ICMapping(SCRIPT_NAME, COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHBW_SCRIPT_NAME.toString()),
      new ICMapping(HELPER_NAME, COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHBW_HELPER_NAME.toString()),
      new ICMapping(COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHB_BACKENDLESS_MODE.toString(), COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHB_BACKENDLESS_MODE.toString()),
      new ICMapping(COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHB_BACKENDLESS_TYPE.toString(), COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHB_BACKENDLESS_TYPE.toString()),
			new ICMapping(COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHBW_RUN_LOCAL.toString(), COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHBW_RUN_LOCAL.toString()),
      new ICMapping(USERNAME, COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHBW_USERNAME.toString()), 
      new ICMapping(PASSWORD, "") // empty = not stored as classification value
	};

	protected static final String LOGGER = "maximo.application.pmzhb";
	protected static final Class CLASS = ActionCustomClassScriptBase.class;

	/**
	 * Each map entry is written under the same key to both the input and the output container. A
	 * null workorder makes this call do nothing.
	 */
	protected static void setDataToInputContainer(LandscapeWorkorderMboRemote workorder, Map map) throws RemoteException, MXException {
		final String METHOD_NAME = "setDataToInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		if (workorder != null) {
			InputContainer inputContainer = workorder.getInputContainer();
			OutputContainer outputContainer = workorder.getOutputContainer();

			Set set = map.entrySet();
			// Get an iterator
			for (Iterator i = set.iterator(); i.hasNext();) {
				Map.Entry me = (Map.Entry) i.next();
				inputContainer.setValue(me.getKey().toString(), me.getValue().toString());
				outputContainer.setValue(me.getKey().toString(), me.getValue().toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, me.getKey() + " : " + me.getValue());
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Helper method to retrieve scriptMainParams from input container
	 */
	protected static HashMap<String, String> getScriptMainDataFromInputContainer(LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver)
			throws RemoteException, MXException {
		final String METHOD_NAME = "getScriptMainDataFromInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		HashMap<String, String> map = new HashMap<String, String>();

		InputContainer inputContainer = lwo.getInputContainer();
		for (ICMapping param : SCRIPT_MAIN_PARAMS) {
			String value = inputContainer.getValue(param.icValue);
			// Only a null value triggers the fallback; an empty string found under the container
			// key is kept.
			if(value==null){
				value = inputContainer.getValue(param.classificationValue);
			}
			// Keys are always the container-side names, so callers look up SCRIPT_NAME,
			// TARGET_HOST_NAME and the rest wherever the value came from. A value missing under
			// both names is stored as null.
			map.put(param.icValue, value);
		}
		// Validate all required parameters
		for (String param : SCRIPT_REQUIRED_PARAMS) {
			String value = map.get(param);
			if (StringUtil.isEmpty(value)) {
				// The error names the first missing parameter, checking TargetHostName before
				// ScriptName.
				throw new ScriptProcessorException("ctjzh", "CTJZH3111E", new Object[] { param });
			}
		}

		Set set = map.entrySet();
		// Get an iterator
		for (Iterator i = set.iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry) i.next();
			// never write the password to the log
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, me.getKey() + " : " + (PASSWORD.equals(me.getKey()) ? "[ENCRYPTED]" : me.getValue()));
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

	/**
	 * Helper method to retrieve mxserver properties
	 */
	protected static HashMap<String, String> getSystemProperties(final MXServer mxserver) {
		final String METHOD_NAME = "getSystemProperties";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		HashMap<String, String> map = new HashMap<String, String>();

		final String default_script_tmpdir = "S:\\\\zHybrid\\\\temp";
		final String default_script_repdir = "S:\\\\zHybrid\\\\workspace\\\\zhybrid_pmp\\\\repository\\\\scripts";

		// Each directory comes from a server property and falls back to its default when that
		// property is empty.
		String script_tmpdir = mxserver.getProperty("pmzhb.script.tmpdir");
		if (StringUtil.isEmpty(script_tmpdir)) {
			script_tmpdir = default_script_tmpdir;
		}
		map.put(SCRIPT_LOCAL_TMP_DIR, script_tmpdir);
		
		String script_repdir = mxserver.getProperty("pmzhb.script.repdir");
		if (StringUtil.isEmpty(script_repdir)) {
			script_repdir = default_script_repdir;
		}
		map.put(SCRIPT_REPOSITORY_DIR, script_repdir);

		Set set = map.entrySet();
		// Get an iterator
		for (Iterator i = set.iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry) i.next();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, me.getKey() + " : " + me.getValue());
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

	/**
	 * Helper method to retrieve scriptParams from input container
	 */
	protected static HashMap<String, String> getScriptDataFromInputContainer(LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver)
			throws RemoteException, MXException {
		final String METHOD_NAME = "getScriptDataFromInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		HashMap<String, String> map = new HashMap<String, String>();

		// The operation sequence number selects which operation's input container values become
		// the script's arguments.
		long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " operationSequenceNumber= " + operationSequenceNumber);
		map = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);
		
		// Remove all generic classification attributes. These are redundant information from a script's perspective.
		for (ICMapping param : SCRIPT_MAIN_PARAMS) {
			// Both names of each main parameter are removed, so a value stored under either name
			// never reaches the script as an argument.
			map.remove(param.classificationValue);
			map.remove(param.icValue);
		}
		// Remove internal parameters whose names start with $$
		Iterator<Map.Entry<String,String>> iter = map.entrySet().iterator();
		// Entries are removed through the iterator, the only way to delete from a HashMap during
		// iteration without a ConcurrentModificationException.
		while(iter.hasNext()){
			 Map.Entry<String,String> entry = iter.next();
			 if(entry.getKey().startsWith("$$")){
				 iter.remove();
			 }
		}


		Set set = map.entrySet();
		// Get an iterator
		for (Iterator i = set.iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry) i.next();
			String key  = (String)me.getKey();
			// Values that the container marks as encrypted for this operation are masked in the
			// debug log.
			if(lwo.getInputContainer().isEncryptedValue(operationSequenceNumber, key)){
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " : " + "[ENCRYPTED]");				
			}else{
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " : " + me.getValue());
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}
	
	/**
	 * Helper class to map classification attributes with container classification values 
	 */
	private static class ICMapping {
		String icValue; // input container
		String classificationValue; // classification attribute
		
		public ICMapping(String icValue, String classificationValue){
			this.icValue = icValue;
			this.classificationValue = classificationValue;
		}
	}
	
	protected void handleSPExecption(LandscapeWorkorderMboRemote lwo, ScriptProcessorException e) throws MXException, RemoteException {
		Object[] parameters = e.getParameters();
		// When the exception carries no message parameters, its cause becomes the single parameter
		// so the log entry still shows what failed.
		if (parameters == null && e.getCause() != null) {
			parameters = new Object[] { e.getCause() };
		}
		lwo.addLogEntry(e.getErrorGroup(), e.getErrorKey(), parameters, "SCRIPT");

		Map<String, String> map = new HashMap<String, String>();
		// RC is set to 127 in both containers, replacing any value written before the run, such as
		// the 0 set by the invoke action.
		map.put("RC", "127");

		setDataToInputContainer(lwo, map);
		// The stack trace is printed only when the exception has detail set.
		if (e.getDetail() != null) {
			e.printStackTrace();
		}
	}
}
