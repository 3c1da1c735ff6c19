/*
 * Set of RelatedSolution records. The MboSet base handles loading and saving; this subclass only
 * decides the type of each member.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The solutions related to a solution, one RelatedSolution each.
 */
public class RelatedSolutionSet extends MboSet implements RelatedSolutionSetRemote {

	public RelatedSolutionSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Factory hook that the base set calls for each member it creates.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new RelatedSolution(ms);
	}
}
