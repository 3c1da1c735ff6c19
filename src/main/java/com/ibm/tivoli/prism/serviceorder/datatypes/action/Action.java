/*
 * Serializable value holder for an action: the constructor sets every field once, and after that
 * they are only read through getters.
 */
package com.ibm.tivoli.prism.serviceorder.datatypes.action;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An action: its name, description, type and parameter attributes.
 */
public class Action implements Serializable {

	private String name;
	private String description;
	private String type;
	private ArrayList paValueArrList = new ArrayList();

	public Action(String name, String description, String type, ArrayList paValueArrList)
	{
		this.name = name;
		this.description = description;
		this.type = type;
		// The list passed in replaces the empty initial list as the same reference, so
		// getPAValueArrList returns exactly that list, or null if null was given.
		this.paValueArrList = paValueArrList;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String getType()
	{
		return type;
	}

	public ArrayList getPAValueArrList()
	{
		return paValueArrList;
	}
}
