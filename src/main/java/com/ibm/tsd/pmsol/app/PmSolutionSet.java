/*
 * Solution set that keeps all SolutionSet behaviour and only makes each member a PmSolution
 * instead of the base solution type.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The solutions of the service desk, one PmSolution each.
 */
public class PmSolutionSet extends psdi.app.solution.SolutionSet implements PmSolutionSetRemote {

	public PmSolutionSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Factory hook that the base set calls for each member it creates.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmSolution(ms);
	}
}
