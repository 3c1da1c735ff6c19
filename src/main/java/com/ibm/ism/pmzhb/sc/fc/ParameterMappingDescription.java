/*
 * Holds one parameter mapping of a task as a parameter name, a ParameterUsage and a value string.
 * All three are set in the constructor, between its entry and exit debug logs, and are only read
 * afterwards. TaskDescription collects these objects through its add overload.
 */
package com.ibm.ism.pmzhb.sc.fc;

import com.ibm.ism.util.LogHelper;

/**
 * This is a light weight class holding description of the parameter mappings.
 * It also holds the names of the Parameter (a GuiParameter) 
 *
 */
public class ParameterMappingDescription {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = ParameterMappingDescription.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	private String parameterName;
	private ParameterUsage usage;
	/**
	 * Interpreted by whoever reads it according to usage. Nothing here checks the value against
	 * the usage or rejects null.
	 */
	private String value;

	public ParameterMappingDescription(String parameterName, ParameterUsage usage,
			String value) {
		super();
		final String METHOD = "ParameterMappingDescription";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.parameterName = parameterName;
		this.usage = usage;
		this.value = value;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public String getValue() {
		return value;
	}

	public String getParameterName() {
		return parameterName;
	}

	public ParameterUsage getUsage() {
		return usage;
	}

	
}
