package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * One user's ranking of a solution and comments on it.
 */
public class SolnSurvey extends Mbo {

	public SolnSurvey(MboSet ms) throws RemoteException {
		super(ms);
	}
}
