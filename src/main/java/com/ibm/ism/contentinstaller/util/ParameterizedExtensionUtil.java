package com.ibm.ism.contentinstaller.util;

import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The parameters of an import extension: an entry "a.B column=DESCRIPTION prefix=Test" of
 * runBeforeImport or runAfterImport runs a.B with the parameters column and prefix, which are kept
 * on the object that the extension is handed.
 */
public class ParameterizedExtensionUtil {

	/** The DOM user data key under which an element keeps its extension parameters. */
	public static final String PARAMETERS_KEY = "extensionParameters";

	/** params[0] is the extension's name, the others NAME=VALUE. */
	public static void addParametersToElement(Element e, String[] params) {
		e.setUserData(PARAMETERS_KEY, toMap(params), null);
	}

	public static void addParametersToElement(Processable object, String[] params) {
		object.getUserDataParameters().putAll(toMap(params));
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getParameters(Element e) {
		Object params = e.getUserData(PARAMETERS_KEY);
		return params == null ? new HashMap<String, String>() : (Map<String, String>) params;
	}

	public static Map<String, String> getParameters(XMLObject object) {
		return object.getUserDataParameters();
	}

	private static Map<String, String> toMap(String[] params) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 1; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			if (eq > 0) {
				map.put(params[i].substring(0, eq), params[i].substring(eq + 1));
			}
		}
		return map;
	}
}
