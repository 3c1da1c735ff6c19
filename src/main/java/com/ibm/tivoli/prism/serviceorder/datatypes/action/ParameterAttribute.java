package com.ibm.tivoli.prism.serviceorder.datatypes.action;

import java.io.Serializable;

/**
 * A parameter of an action: its name and value.
 */
public class ParameterAttribute implements Serializable {

	private String name;
	private String value;

	public ParameterAttribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
