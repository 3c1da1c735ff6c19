/*
 * Remote interface for edit role settings, exposing the duplicate call that places a copy into a
 * chosen target set.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface TopologyEditRoleSettingsMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	/**
	 * Returns the new record created in targetMboSet.
	 */
	MboRemote duplicate(MboSetRemote targetMboSet) throws MXException,
			RemoteException;
}
