/*
 * Remote contract for a good-practices instance record. It exposes the initialize step that
 * GoodPracticesInstanceMbo implements, so a caller holding a remote reference can link the record
 * to a service instance, a good-practices type and a scenario instance.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface GoodPracticesInstanceMboRemote extends MboRemote {

	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Examplesoft" + "\n" + //
			"5724-W78" + "\n" + //
			"(C) Copyright Examplesoft 2010" + "\n" + //
			"All Rights Reserved" + "\n" + //
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
			" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//
	
	void initialize(ServiceInstanceMboRemote serviceInstance,
		GoodPracticesTypeMboRemote goodPracticesType, int scenarioInstanceId)
		throws MXException, RemoteException;		
}
