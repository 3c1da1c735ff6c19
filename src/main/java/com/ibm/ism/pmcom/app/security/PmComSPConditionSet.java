package com.ibm.ism.pmcom.app.security;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.plusp.app.pluspsecgr.PlusPConditionSet;
import psdi.util.MXException;

/**
 * Condition set that adds PMCOMSR to the non-plus objects whose conditions are processed.
 */
public class PmComSPConditionSet extends PlusPConditionSet implements
		PmComSPConditionSetRemote {

	/**
	 * constructor for PmComSPConditionSet
	 * 
	 * @param ms -
	 *            desired MboServerInterface
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmComSPConditionSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/**
	 * Returns the assigned non-plus package objects for which conditions need
	 * to be processed. This is the preferred way of adding nonplus objects to
	 * the list of processed objects.
	 * 
	 * @return String[]
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected String[] getAdditionalNonPlusPObjects() throws RemoteException,
			MXException {

		String additionalNonPlusPObjects[] = { "PMCOMSR" };
		// PMCOMSR is combined with the objects returned by the parent class, so the inherited ones
		// are still processed.
		return addArrays(additionalNonPlusPObjects, super
				.getAdditionalNonPlusPObjects());
	}
}
