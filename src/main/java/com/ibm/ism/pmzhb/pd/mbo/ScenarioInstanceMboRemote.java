/*
 * Remote contract for a scenario instance business object. Besides the standard Maximo object and
 * duplication contracts, it exposes initialize, which links an instance to the service instance it
 * runs under and to the scenario type that describes it.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ScenarioInstanceMboRemote extends MboRemote, DuplicableMboRemote {
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Both arguments are remote objects, so a call can fail with RemoteException as well as the
	 * application's MXException.
	 */
	public void initialize(ServiceInstanceMboRemote agentInstance, ScenarioTypeMboRemote scenarioInfo)
			throws MXException, RemoteException;

}
