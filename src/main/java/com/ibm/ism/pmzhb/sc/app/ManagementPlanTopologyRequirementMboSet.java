/*
 * Set class for topology requirement rows. The framework calls getMboInstance to build each
 * member, so every row in this set is a ManagementPlanTopologyRequirementMbo and gets its init,
 * add and copy behaviour.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ManagementPlanTopologyRequirementMboSet extends MboSet 
	implements ManagementPlanTopologyRequirementMboSetRemote {

	/* Constants */

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Examplesoft\n5724-W78\n" +
		"(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
	private static final Class CLASS = 
		ManagementPlanTopologyRequirementMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2102636664988252269L;

	/* Class constructor */

	public ManagementPlanTopologyRequirementMboSet(
			MboServerInterface ms
		) throws RemoteException {

		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) 
		throws MXException, RemoteException {

		// Each call builds a new instance bound to the given set.
		return new ManagementPlanTopologyRequirementMbo(ms);
	}
}
