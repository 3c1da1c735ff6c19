package com.ibm.ism.pmgui.app.raplugin;

import psdi.mbo.MboRemote;

/**
 * Represents a change workorder to a resource assignment plugin.
 */
public final class ChangeReferenceObject extends WOReferenceObject
{
	public static final String IBM_COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = ChangeReferenceObject.class;
	
	private static final long serialVersionUID = -4558788156996009801L;

	/**
	 * Constructor. Sets the mbo reference.
	 * @param changeMbo
	 */
	ChangeReferenceObject(MboRemote changeMbo)
	{
		super(changeMbo);

	}
	
}
