/*
 * A person group table bean that overrides non-persistent set setup.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmComPersonGroupsTableBean extends DataBean {

	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


	/**
	 * Returns true only when the bean's set is non-persistent and its setup() returns non-null.
	 * Any other set type yields false without calling setup.
	 */
	protected boolean setupNonPersistent() throws MXException, RemoteException {
		if ( this.mboSetRemote instanceof NonPersistentMboSetRemote) {
			NonPersistentMboSetRemote npmbo = (NonPersistentMboSetRemote) mboSetRemote;
			return npmbo.setup() != null;
			}
		return false;
	}

	
}
