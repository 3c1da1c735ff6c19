/*
 * Work order reference object that fixes which relationship is used to read classification
 * attributes, and passes the work order record unchanged to ReferenceObject.
 */
package com.ibm.ism.pmgui.app.raplugin;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Reference object for a work order; classification attributes are read from
 * the WORKORDERSPECCLASS relationship.
 */
abstract class WOReferenceObject extends ReferenceObject {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private static final Class CLASS = WOReferenceObject.class;

	private static final long serialVersionUID = -4558788156996009801L;

	WOReferenceObject(MboRemote woMbo) {
		super(woMbo);
	}

	/**
	 * Hands the inherited lookup the WORKORDERSPECCLASS relationship name. Subclasses such as
	 * TaskReferenceObject therefore read their attributes through the same relationship unless
	 * they override this method.
	 */
	@Override
	public Hashtable<String, String> getClassificationAttributes()
			throws MXException, RemoteException {
		return getClassificationAttributes("WORKORDERSPECCLASS");
	}

}
