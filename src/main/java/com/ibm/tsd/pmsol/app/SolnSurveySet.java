/*
 * Set of SolnSurvey records. The MboSet base handles loading and saving; this subclass only
 * chooses the member type.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The rankings of solutions, one SolnSurvey each.
 */
public class SolnSurveySet extends MboSet implements SolnSurveySetRemote {

	public SolnSurveySet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Factory hook that the base set calls for each member it creates.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SolnSurvey(ms);
	}
}
