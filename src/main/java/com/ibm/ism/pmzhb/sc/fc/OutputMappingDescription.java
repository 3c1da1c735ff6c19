/*
 * Holds one output mapping of a task as a parameter name, an OutputMappingUsage and a value
 * string. All three are set once in the constructor and are only read through getters afterwards.
 * TaskDescription collects these objects through its add overload.
 */
package com.ibm.ism.pmzhb.sc.fc;

import com.ibm.ism.pmzhb.sc.app.OutputMappingUsage;

/**
 * This is a light weight class holding description of the output mapping of a TaskDescription.
 * 
 *
 */
public class OutputMappingDescription {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private String parameterName;
	private OutputMappingUsage usage;
	/**
	 * Stored as given, with no check against the usage or for null.
	 */
	private String value;

	public OutputMappingDescription(String parameterName, OutputMappingUsage usage,
			String value) {
		super();
		this.parameterName = parameterName;
		this.usage = usage;
		this.value = value;
	}

	public String getParameterName() {
		return parameterName;
	}

	public OutputMappingUsage getUsage() {
		return usage;
	}

	public String getValue() {
		return value;
	}

	
}
