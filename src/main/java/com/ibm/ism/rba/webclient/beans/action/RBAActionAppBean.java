/*
 * Adds an ACTIONLOGS action to the action application bean, which opens the "actionlogs" dialog.
 */
package com.ibm.ism.rba.webclient.beans.action;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.action.ActionAppBean;

public class RBAActionAppBean extends ActionAppBean
{

	public RBAActionAppBean()
	{
	}

	public int ACTIONLOGS() throws MXException, RemoteException
	{

		clientSession.loadDialog("actionlogs"); // load the new dialog
		return 1;

	}

}
