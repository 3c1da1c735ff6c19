/*
 * Plain business object that keeps every behaviour of its Mbo parent.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class NumOfHits extends psdi.mbo.Mbo implements NumOfHitsRemote {

	public NumOfHits(MboSet ms) throws RemoteException {

		super(ms);

	}

}
