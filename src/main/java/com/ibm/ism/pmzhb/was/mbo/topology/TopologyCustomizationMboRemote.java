/*
 * Remote view of a topology customization, adding the call that fills the record from a service
 * instance and an optional template.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface TopologyCustomizationMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	/**
	 * The implementation records the instance's ID and non-null name and, when topologyTemplate is
	 * not null, the template's ID.
	 */
	void initializeWithServiceInstance(
			ServiceInstanceMboRemote serviceInstance,
			TopologyMboRemote topologyTemplate) throws RemoteException,
			MXException;

}
