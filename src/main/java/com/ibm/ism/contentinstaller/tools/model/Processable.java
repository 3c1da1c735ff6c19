package com.ibm.ism.contentinstaller.tools.model;

import java.util.Map;

/**
 * Represents an element that can process user data parameters and has a name (like ObjectExport, XMLObject).
 *
 */
public interface Processable {
	public Map<String, String> getUserDataParameters();
	public void setUserDataParameters(Map<String, String> userDataParameters);
	/**
	 * Implementations may return null, as ObjectExport always does.
	 */
	public String getName();
}
