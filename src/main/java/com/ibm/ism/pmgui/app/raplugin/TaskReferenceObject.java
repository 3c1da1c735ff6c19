/*
 * Task reference object that adds no behaviour of its own. The task record is passed to the work
 * order base class, so classification attributes come through the WORKORDERSPECCLASS relationship.
 * The constructor is package-private, so instances are created only from this package.
 */
package com.ibm.ism.pmgui.app.raplugin;

import psdi.mbo.MboRemote;

/**
 * Reference object for a task, backed by the work order reference object.
 */
public final class TaskReferenceObject extends WOReferenceObject {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private static final Class CLASS = TaskReferenceObject.class;

	private static final long serialVersionUID = -4558788156996009801L;

	TaskReferenceObject(MboRemote taskMbo) {
		super(taskMbo);
	}
}
