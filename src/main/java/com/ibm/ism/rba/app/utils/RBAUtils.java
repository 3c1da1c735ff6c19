package com.ibm.ism.rba.app.utils;

import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptEngineContext;
import com.ibm.tivoli.maximo.script.ScriptInfo;
import com.ibm.tivoli.maximo.script.ScriptParamInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.StringUtility;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class RBAUtils {

	private static MXLogger myLogger = (MXLogger) MXLoggerFactory
			.getLogger("maximo.script");

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: int - the data type of the parameter
	// returns 0 if the mappingName is not present in the context
	public static int getInt(String mappingName) throws MXException,
			java.rmi.RemoteException {
		int intValue = 0;
		Object obj = getValue(mappingName, "int");
		if (obj != null) {
			// Unboxing relies on the stored object being an Integer. A Long or other number throws
			// ClassCastException.
			intValue = (Integer) obj;
		}
		return intValue;
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: long - the data type of the parameter
        // returns 0 if the mappingName is not present in the context
	public static long getLong(String mappingName) throws MXException,
			java.rmi.RemoteException {
		long longValue = 0l;
		Object obj = getValue(mappingName, "long");
		if (obj != null) {
			longValue = (Long) obj;
		}
		return longValue;
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: string - the data type of the parameter
        // returns null if the mappingName is not present in the context
	public static String getString(String mappingName) throws MXException,
			java.rmi.RemoteException {
		return (String) getValue(mappingName, "string");
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: boolean - the data type of the parameter
	// returns false if the mappingName is not present in the context
	public static boolean getBoolean(String mappingName) throws MXException,
			java.rmi.RemoteException {
		boolean booleanValue = false;
		Object obj = getValue(mappingName, "boolean");
		if (obj != null) {
			// Booleans are carried as Integer, and only 1 maps to true; any other number gives
			// false. A non-Integer value throws ClassCastException.
			int intValue = (Integer) obj;

			if (intValue == 1) {
				booleanValue = true;
			}
		}

		return booleanValue;
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: date - the data type of the parameter
	// returns null if the mappingName is not present in the context
	public static String getDate(String mappingName) throws MXException,
			java.rmi.RemoteException {
		String dateValue = null;
		Object obj = getValue(mappingName, "date");
		if (obj != null) {
			// This returns Date.toString() in the JVM default time zone, not the Date itself.
			dateValue = ((Date) obj).toString();
		}
		return dateValue;
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: float - the data type of the parameter
	public static float getFloat(String mappingName) throws MXException,
			java.rmi.RemoteException {
		float floatValue = 0.0f;
		Object obj = getValue(mappingName, "float");
		if (obj != null) {
			floatValue = (Float) obj;
		}
		return floatValue;
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: double - the data type of the parameter
	public static double getDouble(String mappingName) throws MXException,
			java.rmi.RemoteException {
		double doubleValue = 0.0;
		Object obj = getValue(mappingName, "double");
		if (obj != null) {
			doubleValue = (Double) obj;
		}
		return doubleValue;
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: integer - the data type of the parameter
	public static int[] getIntArray(String mappingName) throws MXException,
			java.rmi.RemoteException {
		return (int[]) getValueArray(mappingName, "int");
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: string - the data type of the parameter
	public static String[] getStringArray(String mappingName)
			throws MXException, java.rmi.RemoteException {
		return (String[]) getValueArray(mappingName, "string");
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: boolean - the data type of the parameter
	public static boolean[] getBooleanArray(String mappingName)
			throws MXException, java.rmi.RemoteException {
		// This is fetched with type "int", but the cast still needs a boolean[] in the context.
		// The type argument is not used by getValueArray.
		return (boolean[]) getValueArray(mappingName, "int");
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: float - the data type of the parameter
	public static float[] getFloatArray(String mappingName) throws MXException,
			java.rmi.RemoteException {
		return (float[]) getValueArray(mappingName, "float");
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: double - the data type of the parameter
	public static double[] getDoubleArray(String mappingName)
			throws MXException, java.rmi.RemoteException {
		return (double[]) getValueArray(mappingName, "double");
	}

	// Gets the value from the context given the parameter name
	// parameter: mappingName - name of the parameter whose value to be
	// retreived from the context
	// type: long - the data type of the parameter
	public static long[] getLongArray(String mappingName) throws MXException,
			java.rmi.RemoteException {
		return (long[]) getValueArray(mappingName, "long");
	}

	// Gets the set of mbos from the mapping name passed to it
	// parameter: mappingName - Name of the set variable or the literal binding
	// value
	// e.g SET_INCIDENT or WORKORDER.WOCHANGE*
	public static MboRemote[] getSet(String mappingName) throws MXException,
			java.rmi.RemoteException {
		MboRemote[] mboArray = null;
		ScriptEngineContext context = getContext();
		// With no script context on this thread, null is returned instead of throwing.
		if (context == null) {
			return mboArray;
		}
		ScriptParamInfo param = getParamInfo(mappingName, context);
		// checks if the param is an input param and binding is a literal
		if (param.getInoutType().equals("IN") && param.isBindingLiteral()) {
			// getSetFromMbo either uses existing MboSet from the MBO or creates
			// a new set from the datamapping defined in the literal value
			Object[] objArray = getSetFromMbo(param, context);
			mboArray = new MboRemote[objArray.length];
			for (int i = 0; i < objArray.length; i++) {
				mboArray[i] = (MboRemote) objArray[i];
			}
		} else {
			// If param is not a literal binding throws an error message
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("Error: RBAUtils:getSet(" + param.getName()
						+ ") can only be used for " + "input param with literal binding");
			}
			String[] params = { param.getName() };
			if (param.getInoutType().equals("IN") == false) {
				throw new MXApplicationException("rba", "notInputParam", params);
			}

			if (param.isBindingLiteral() == false) {
				throw new MXApplicationException("rba", "notLiteralBinding",
						params);
			}
		}
		return mboArray;
	}

	// parameters: mappingName - name of the pararmeter whose value
	// is set to the Mbo, value - the value which will be set on the Mbo

	public static void put(String mappingName, Object value)
			throws MXException, java.rmi.RemoteException {
		// get the context from thread local variable
		ScriptEngineContext context = getContext();
		// Outside a script context, put does nothing and reports no error.
		if (context == null) {
			return;
		}
		// fetches the parameter information
		ScriptParamInfo param = getParamInfo(mappingName, context);

		// add new check to check for parameter type attribute, if it is a
		// non-mbo attribute or an input param then result in a runtime exception
		// both cannot be true
		if (param.getInoutType().equals("IN") == false
				&& param.isBindingMboAttr()) {

			setValueOnMbo(param, value, context);
		} else {
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("Error: RBAUtils:getSet(" + param.getName()
						+ ") cannot set values for input params or "
						+ "non attribute binding");
			}
			String[] params = { param.getName() };
			if (param.getInoutType().equals("IN")) {
				throw new MXApplicationException("rba", "inputParam", params);
			}
			if (param.isBindingMboAttr() == false) {
				throw new MXApplicationException("rba",
						"notAttributeBinding", params);
			}
		}
	}

	// Method to get the value assigned to the parameter

	// parameters: mappingName - mapping name of the parameter

	private static Object getValue(String mappingName, String type)
			throws MXException, java.rmi.RemoteException {

		// get the context from thread local variable
		ScriptEngineContext context = getContext();
		if (context == null) {
			return null;
		}

		ScriptParamInfo param = getParamInfo(mappingName, context);

		Object value = null;

		// non-input params bound to an mbo attribute are read from the mbo,
		// all others from the context
		if (param.getInoutType().equals("IN") == false
				&& param.isBindingMboAttr()) {

			value = getValueFromMbo(param, context);
		} else {
			value = context.getProperty(mappingName);
			if (value == null) {
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("RBAUtils : value is not set on the "
							+ "context for the parameter: " + param.getName());
				}
			} else {
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("RBAUtils: " + mappingName + ") = " + value);
				}
			}
		}
		return value;
	}

	// parameters: mappingName - name of the pararmeter whose value
	// is set to the Mbo,
	// returns param information for the given mapping name

	private static ScriptParamInfo getParamInfo(String mappingName,
			ScriptEngineContext context) throws MXException,
			java.rmi.RemoteException {
		ScriptParamInfo param = null;

		// The script's action and optional launch point are read from the context. Without an
		// action the lookup cannot start, so an error is raised instead.
		String actionName = (String) context.getProperty("action");
		String launchPointName = (String) context.getProperty("launchPoint");
		if (actionName == null) {
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("RBAUtils : no action associated with "
						+ "the script");
			}
			throw new MXApplicationException("rba", "noActionFound");
		}
		MboRemote targetMbo = (MboRemote) context.getProperty("mbo");

		// getScriptInfo looks up the script information by the script name
		// held in the context
		ScriptInfo scriptInfo = getScriptInfo(actionName,
				targetMbo.getUserInfo(), context);
		Map<String, ScriptParamInfo> params = null;
		// When a launch point is set, its own parameter map is used instead of the script-level
		// map. This means the same name can resolve differently per launch point.
		if (launchPointName != null) {
			params = scriptInfo.getLaunchPoint(launchPointName)
					.getScriptParams();
		} else {
			params = scriptInfo.getScriptParams();
		}

		boolean validParam = false;
		Set<Map.Entry<String, ScriptParamInfo>> paramSet = params.entrySet();
		// Check if the parameter is present for that particular mbo.
		for (Map.Entry<String, ScriptParamInfo> paramEntry : paramSet) {
			param = paramEntry.getValue();
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("RBAUtils: param: = " + param.getName()
						+ ", bindingvalue: = " + param.getVarBindingValue());
			}
			// Names are compared ignoring case, and the first match wins. After a miss, param
			// would still hold the last entry, which is why validParam is tracked separately.
			if (param.getName().equalsIgnoreCase(mappingName)) {
				validParam = true;
				break;
			}
		}

		if (validParam == false) {
			// debug enabled
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("RBAUtils: unable to find the parameter "
						+ "with the name: " + mappingName);
			}
			Object[] parameters = { mappingName };

			throw new MXApplicationException("rba", "paramNotFound", parameters);
		}
		return param;
	}

	// parameters: actionName - associated with the script, UserInfo
	// returns the scriptInfo object

	@SuppressWarnings("unused")
	private static ScriptInfo getScriptInfo(String actionName,
			UserInfo userInfo, ScriptEngineContext context)
			throws MXException, java.rmi.RemoteException {
		ScriptInfo scriptInfo = null;
		String scriptName = (String) context.getProperty("scriptName");
		// When no scriptName is in the context, this returns null, and the caller then fails when
		// reading its params. The actionName and userInfo arguments are not used here.
		if (scriptName != null) {
			scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
			if (scriptInfo == null) {
				throw new MXApplicationException("script", "scriptNameNotFound");
			}
		}
		return scriptInfo;
	}

	// parameters: param - script parameter information, context - passed
	// context
	// returns the value associated with the attribute
	private static Object getValueFromMbo(ScriptParamInfo param,
			ScriptEngineContext context) throws MXException,
			java.rmi.RemoteException {

		Object value = null;
		String mboAttr = null;
		if (param.isMboAttributeFlag()) {
			mboAttr = param.getMboAttributeName();

		} else {
			mboAttr = param.getVarBindingValue();
		}
		MboRemote mbo = (MboRemote) context.getProperty("mbo");

		// Only plain bindings are read from the mbo's value data. Attribute-flag params always
		// come back null here, so the typed getters return their defaults.
		if (!param.isMboAttributeFlag()) {
			MboValueData mboValueData = mbo.getMboValueData(mboAttr);
			value = mboValueData.getDataAsObject();
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("value = " + value + " for mbo attribute "
						+ param.getName());
			}
		} else {
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("RBAUtils: getValueFromMbo():param.getName() = "
						+ param.getName() + " is mboAttribute ");
			}
		}
		return value;
	}

	// parameters: mappingName - mapping name of the parameter
	// returns the array of values assigned to the parameter

	private static Object getValueArray(String mappingName, String type)
			throws MXException, java.rmi.RemoteException {

		// get the context from thread local variable
		ScriptEngineContext context = getContext();
		if (context == null) {
			return null;
		}

		// This call only validates that the name is a declared param and throws if it is not. The
		// array itself always comes from the context and is never read from an mbo.
		getParamInfo(mappingName, context);
		Object value = context.getProperty(mappingName);

		if (value == null) {
			// debug enabled
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("RBAUtils : getValue(" + mappingName
						+ "): parameter does not exist");
			}
		}

		return value;
	}

	// parameters: param - parameter information, context - passed context
	// returns the set of mbo's associated with the MboRemote

	private static Object[] getSetFromMbo(ScriptParamInfo param,
			ScriptEngineContext context) throws MXException,
			java.rmi.RemoteException {
		// get the mboremote from the context
		MboRemote currentMbo = (MboRemote) context.getProperty("mbo");
		// get the object name of the particular mbo
		String objectName = currentMbo.getString("OBJECTNAME");

		// getMboSetBindingValue() function is used to get the binding value
		String bindingValue = getMboSetBindingValue(param, context);
		String whereClause = null;
		String mapping = null;
		MboSetRemote initialSet = null;
		// The binding value has already had its '*' stripped. For "WORKORDER.WOCHANGE*", the first
		// element "WORKORDER" is a relationship on the current mbo. Each later element is followed
		// from every mbo of the sets before it.
		String[] mappingElements = parseMapping(bindingValue);

		// constructs the MboSet from the literal binding value mentioned in the
		// set up of script
		// if the initial set is empty then throw an exception.

		whereClause = getWhereClause(mappingElements[0]);
		if (whereClause == null || whereClause.length() == 0) {
			initialSet = currentMbo.getMboSet(mappingElements[0]);
		} else {
			mapping = trimWhereClause(mappingElements[0]);

			initialSet = currentMbo.getMboSet(mapping);
			initialSet.setWhere(whereClause);
			initialSet.reset();
		}
		// An empty first relationship stops the walk at once with the first element named in the
		// error. Later empty hops are reported by getMboSets instead.
		if (initialSet.isEmpty()) {
			Object[] parameters = { mappingElements[0] };
			throw new MXApplicationException("rba", "relationshipEmptySet",
					parameters);
		}
		Object[] sets = { initialSet };

		int i = 1;

		// add all the element to MboSet excepting the first which was already
		// added previously
		while (i < mappingElements.length) {
			Object[] mboSets = getMboSets(mappingElements[i], objectName, sets);
			sets = mboSets;
			i++;
		}

		// count the total number of mbos in the sets
		int total = 0;
		for (i = 0; i < sets.length; i++) {
			total += ((MboSetRemote) sets[i]).count();
		}

		// create a list of mbo's associated with the Mboset created
		ArrayList<MboRemote> mboArrayList = new ArrayList<MboRemote>(total);
		for (i = 0; i < sets.length; i++) {
			MboSetRemote mboSet = (MboSetRemote) sets[i];

			MboRemote mbo = null;

			// getMbo(j) returns null past the end, which ends the loop. This fetches rows lazily,
			// one index at a time.
			for (int j = 0; (mbo = mboSet.getMbo(j)) != null; j++) {
				mboArrayList.add(mbo);
			}
		}
		// convert from arraylist to array object
		Object[] value = mboArrayList.toArray();
		// debug enabled
		if (myLogger.isDebugEnabled()) {
			int len = (value != null) ? value.length : 0;
			myLogger.debug("RBAUtils : getSetFromMbo(): param = "
					+ param.getName() + " value.length = " + len);
		}
		return value;
	}

	// parameters: param - ScriptParamInfo, context - passed context
	// returns the binding value associated with the parameter

	private static String getMboSetBindingValue(ScriptParamInfo param,
			ScriptEngineContext context) throws MXException,
			java.rmi.RemoteException {
		String value = null;
		String bindingValue = param.getVarBindingValue();
		if (bindingValue != null && bindingValue.trim().length() > 0) {

			// binding variable must end with an asterisk (*).
			if (bindingValue.endsWith("*") == false) {
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("RBAUtils: getSet(): binding value must end with *");
				}
				Object[] parameters = { param.getName() };
				throw new MXApplicationException("rba",
						"invalidLiteralBindingValue", parameters);
			}
			// strip the trailing asterisk (*).
			value = bindingValue.substring(0, bindingValue.length() - 1);
		}
		return value;
	}

	/**
	 * Parses the data mapping value by period
	 * 
	 * @param mapping
	 *            the data mapping value
	 * @return an array containing the mapping elements
	 */

	public static String[] parseMapping(String mapping) {
		// The mapping is split on each '.' outside a bracketed where clause.
		// Trailing empty elements are dropped by Pattern.split, so "A.B." gives ["A","B"].
		String REGEX = "\\.(?![^\\[\\]]*\\])";
		Pattern p = Pattern.compile(REGEX);

		String[] elements = p.split(mapping);
		return elements;
	}

	/**
	 * Gets the where clause at the specified data mapping string
	 * 
	 * @param dataMapping
	 *            the data mapping string
	 * @return the where clause string; <code>null</code> if there's no where
	 *         clause found
	 */

	public static String getWhereClause(String dataMapping) {
		String whereClause = null;

		// The match is greedy and DOTALL, so it runs from the first '[' to the last ']', even
		// across lines. For "A[x=1]" the result is "x=1". For "A[x=1][y=2]" the result is
		// "x=1][y=2".
		Pattern p = Pattern.compile("\\[.*\\]", Pattern.CASE_INSENSITIVE
				| Pattern.MULTILINE | Pattern.DOTALL);
		Matcher m = p.matcher(dataMapping);

		if (m.find()) {
			whereClause = m.group();
			whereClause = whereClause.substring(1, whereClause.length() - 1);
		}

		return whereClause;
	}

	/**
	 * Trims the where clause from the param
	 * 
	 * @param paramMapping
	 *            the data mapping of the given param
	 * @return the param without the where clause
	 */

	public static String trimWhereClause(String paramMapping)
			throws MXException, java.rmi.RemoteException {
		// Everything from the first '[' onward is dropped, e.g. "WOCHANGE[status='WAPPR']" gives
		// "WOCHANGE". Callers only reach this after getWhereClause found a bracket, since with no
		// '[' the index is -1 and substring throws.
		return paramMapping.substring(0, paramMapping.indexOf("["));
	}

	// parameters: param - script parameter, value - the value to be set to the
	// MBO, context - the scriptcontext
	// sets the value to the specified data mapping attribute using the
	// parameter's access flag
	private static void setValueOnMbo(ScriptParamInfo param, Object value,
			ScriptEngineContext context) throws MXException,
			java.rmi.RemoteException {
		String varBindingValue = null;
		if (param.isMboAttributeFlag()) {
			varBindingValue = param.getMboAttributeName();
		} else {
			varBindingValue = param.getVarBindingValue();
		}

		// blankQuotes masks the quoted text, so the path is cut at the last '.' outside single
		// quotes. The attribute, however, is cut at the last '.' of the unmasked value, so a
		// quoted '.' after the path would still shift the attribute name.
		String maskedVarBindingValue = StringUtility
				.blankQuotes(varBindingValue);

		// The path is split only when a '.' appears after the first character. A binding with no
		// '.' is set directly on the current mbo.
		int mrpSepIndex = varBindingValue.indexOf('.');

		// the path is cut at the last '.' of the masked value, so a '.'
		// between single quotes does not split the data mapping path
		String dataMappingPath = null;
		String dataMappingAttr = null;

		if (mrpSepIndex > 0) {
			dataMappingPath = varBindingValue.substring(0, maskedVarBindingValue
					.lastIndexOf('.'));
			dataMappingAttr = varBindingValue
					.substring(varBindingValue.lastIndexOf('.') + 1);
		}

		MboRemote mbo = (MboRemote) context.getProperty("mbo");
		// For attribute-flag params nothing is written. The value is silently dropped with no
		// error.
		if (!(param.isMboAttributeFlag())) {

			// get the flag set in the original parameter.
			long accessMethod = param.getAccessFlag();

			// if the binding only refers to the attribute, set mbo = currentMbo
			// and attrName = bindingValue
			if (dataMappingPath != null && dataMappingPath.length() > 0) {

				// get that mbo
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("RBAUtils: setValueOnMbo(): getting the relatedMbo:dataMappingpath = "
							+ dataMappingPath);
				}
				MboRemote relatedMbo = getRelatedMbo(dataMappingPath, mbo);
				setValue(relatedMbo, dataMappingAttr, value, accessMethod);
			} else {
				// handle current mbo
				setValue(mbo, varBindingValue, value, accessMethod);
			}
		}
	}

	// parameters: dataMappingPath - dataMapping path of the attribute, currentmbo - mbo whose attribute's
	// value is to be set

	private static MboRemote getRelatedMbo(String dataMappingPath, MboRemote currentMbo) throws MXException,
			java.rmi.RemoteException {

		String[] mappingElements = parseMapping(dataMappingPath);

		// constructs the MboSet from the data mapping path
		// if the initial set is empty then throw an exception.

		String whereClause = getWhereClause(mappingElements[0]);
		String mapping = null;
		MboSetRemote initialSet = null;
		MboRemote relatedMbo = null;
		if (whereClause == null || whereClause.length() == 0) {
			initialSet = currentMbo.getMboSet(mappingElements[0]);
		} else {
			mapping = trimWhereClause(mappingElements[0]);

			initialSet = currentMbo.getMboSet(mapping);
			initialSet.setWhere(whereClause);
		}
		if (initialSet.isEmpty()) {
			Object[] parameters = { mappingElements[0] };
			throw new MXApplicationException("rba", "relationshipEmptySet",
					parameters);
		}
		Object[] sets = { initialSet };

		int i = 1;
		String objectName = currentMbo.getString("OBJECTNAME");
		// add all the element to MboSet excepting the first which was already
		// added previously
		while (i < mappingElements.length) {
			Object[] mboSets = getMboSets(mappingElements[i], objectName, sets);
			sets = mboSets;
			i++;
		}

		// the related mbo is the first mbo of the first set
		MboSetRemote keySet = (MboSetRemote) sets[0];
		MboRemote keyMbo = keySet.getMbo(0);

		if (keyMbo != null) {
			relatedMbo = keyMbo;
		}

		return relatedMbo;
	}

	// parameters: mbo - associated mboremote, attributeName -objectName,
	// value - value which needs to be set to the Mbo , flag - access flag
	// the value is set on the Mbo with the given access flag.
	private static void setValue(MboRemote mbo, String attributeName,
			Object value, long flag) throws MXException,
			java.rmi.RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("RBAUtils: setValue(): attributeName = "
					+ attributeName + "mbo.UniqueID = "
					+ mbo.getUniqueIDValue());
		}

		// Types are checked in a fixed order. Anything not listed, including null,
		// goes to the String overload.
		if (value instanceof Date) {
			mbo.setValue(attributeName, (Date) value, flag);
		} else if (value instanceof Double) {
			mbo.setValue(attributeName, (Double) value, flag);
		} else if (value instanceof Float) {
			mbo.setValue(attributeName, (Float) value, flag);
		} else if (value instanceof Long) {
			mbo.setValue(attributeName, (Long) value, flag);
		} else if (value instanceof Integer) {
			mbo.setValue(attributeName, (Integer) value, flag);
		} else if (value instanceof byte[]) {
			mbo.setValue(attributeName, (byte[]) value, flag);
		} else if (value instanceof Boolean) {
			mbo.setValue(attributeName, ((Boolean) value).booleanValue(), flag);
		} else {
			mbo.setValue(attributeName, (String) value, flag);
		}
	}

	// Method will get all the MboSets currently in the array if the mbosets
	// don't exist it will create a new MboSet with the mapping given by the
	// mapping element
	// parameters: mappingElement - mapping of the mboset,objectname -
	// associated object name,mboSets - array of mboSet Objects.

	private static Object[] getMboSets(String mappingElement, String objectName,
			Object[] mboSets) throws MXException, java.rmi.RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("RBAUtils: getMboSets(): mappingElement = "
					+ mappingElement + "objectName = " + objectName);
		}
		// create a list of mboset returned by each mboset passed in.
		ArrayList<MboSetRemote> mboSetArray = new ArrayList<MboSetRemote>();
		int setCount = 0;
		int totalSetMembers = 0;
		MboSetRemote mboSet = null;
		MboSetRemote nextSet = null;
		String whereClause = getWhereClause(mappingElement);
		String mapping = null;
		for (int i = 0; i < mboSets.length; i++) {
			mboSet = (MboSet) mboSets[i];

			MboRemote mbo = null;

			for (int j = 0; (mbo = mboSet.getMbo(j)) != null; j++) {
				if (whereClause != null && whereClause.length() > 0) {
					mapping = trimWhereClause(mappingElement);
					nextSet = (MboSetRemote) mbo.getMboSet(mapping);
					nextSet.setWhere(whereClause);
				} else {
					nextSet = (MboSetRemote) mbo.getMboSet(mappingElement);
					// "1=1" clears any where clause left on a cached relationship set by an
					// earlier call, so no stale filter carries over. reset() then forces the set
					// to be fetched again with the new clause.
					nextSet.setWhere("1=1");
				}
				nextSet.reset();
				// Sets with no rows are skipped, so the returned array holds only non-empty sets.
				// The total count across them drives the empty-relationship error below.
				if (nextSet.count() > 0) {
					if (myLogger.isDebugEnabled()) {
						myLogger.debug("RBAUtils: getMboSets(): nextSet.count() = "
								+ nextSet.count());
					}
					mboSetArray.add(nextSet);
					totalSetMembers = totalSetMembers + nextSet.count();
					setCount++;
				}
			}
		}
		if (totalSetMembers == 0) {
			Object[] parameters = { mappingElement };
			throw new MXApplicationException("rba", "relationshipEmptySet",
					parameters);
		}
		// if the arraylist is empty it means that the associated objectname
		// doesn't have an mboSet having the associated name passed in as the
		// parameter
		if (mboSetArray.isEmpty()) {
			Object[] parameters = { mappingElement, objectName };
			throw new MXApplicationException("rba",
					"datapathInvalidforMbo", parameters);
		}
		return mboSetArray.toArray();
	}

	// parameters: NA
	// returns the scriptengine context from thread local variable
	private static ScriptEngineContext getContext() {
		// get the context from thread local variable
		ScriptEngineContext context = ScriptEngineContext.getCurrentContext();
		if (context == null) {
			// debug enabled
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("RBAUtils: unable to get context");
			}
		}
		return context;
	}
}
