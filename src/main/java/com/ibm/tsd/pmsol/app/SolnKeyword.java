package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * The link of a search keyword to a solution.
 */
public class SolnKeyword extends Mbo {

	public SolnKeyword(MboSet ms) throws RemoteException {
		super(ms);
	}
}
