/*
 * Adds rows to a table of RARMboRemote records and prepares each added row by calling initRARMbo
 * on it.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class RARTable extends DataBean {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems Ltd.\n" + 
			"5724-W78\n" + 
			"(C) Copyright Example Systems Ltd. 2010\n" + 
			"All Rights Reserved\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			" disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	public int addrow() throws MXException {
		int result = super.addrow();
		try {
			// This relies on super.addrow having made the new row current. The value returned by
			// super.addrow is passed back unchanged.
			int insertIndex = getCurrentRow();
			// initialize the newly added row
			RARMboRemote rar =  (RARMboRemote) getMbo(insertIndex);

			rar.initRARMbo();
		} catch (RemoteException e) {
			// A RemoteException is printed and then rethrown as an MXSystemException with group
			// "system" and key "remoteexception".
			e.printStackTrace();
			throw new MXSystemException("system", "remoteexception", e);
		}
		return result;
	}
	
}
