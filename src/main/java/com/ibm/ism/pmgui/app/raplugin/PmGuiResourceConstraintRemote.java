package com.ibm.ism.pmgui.app.raplugin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The remote interface for the resource constraint object.
 */
public interface PmGuiResourceConstraintRemote extends MboRemote
{
	static final public String IBM_COPYRIGHT = "\n\n"
        + "Licensed Materials - Property of IBM\n"
        + "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
        + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Returns an instance of a resource constraint plugin.
	 */
    PmGuiResourceConstraintPlugin instantiateResourceConstraintPlugin()
		throws MXException, RemoteException;
}
