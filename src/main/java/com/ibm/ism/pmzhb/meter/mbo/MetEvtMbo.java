package com.ibm.ism.pmzhb.meter.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Business object for the meter event records; copies leave out its key fields.
 */
public class MetEvtMbo extends Mbo implements MetEvtMboRemote {
	
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor"
			+ "\n" + "5724-W78" + "\n"
			+ "(C) Copyright Sample Vendor Ltd. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Standard MaxIndustries constructor.
	 * 
	 * @param ms
	 *            MboSet
	 * @exception RemoteException
	 */
	public MetEvtMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Duplicate method is used for the same purpose as the copy method, except
	 * duplicate should be called on the mbo being copied and return a new
	 * instance of the mbo.
	 * 
	 * @return MboRemote The duplicate Mbo
	 * @exception MXException
	 * @exception RemoteException
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		// Relies on copy, which consults skipCopyField, so the duplicate gets new key values but
		// keeps SITEID and ORGID.
		return (this.copy());
	}

	/**
	 * Used to add code before and/or after MXServer.add() is called.
	 * 
	 */
	public void add() throws MXException, RemoteException {
		super.add();		
	}

	/**
	 * Skips copying key attributes other than SITEID and ORGID.
	 * 
	 * @param mvi
	 *            MboValueInfo
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
	MXException {
		// SITEID and ORGID are kept even though they are keys, so the copy stays in the same site
		// and organisation; all other key fields are skipped.
		if (((!mvi.getAttributeName().equalsIgnoreCase("SITEID")) && (!mvi.getAttributeName().equalsIgnoreCase("ORGID")))
				&& (mvi.isKey())) {
			return (true);
		} else {
			return (false);
		}
	}
}
