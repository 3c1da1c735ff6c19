package com.ibm.ism.rba.app.action.log;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * One log row recording a run of an action.
 */
public class ActionLog extends Mbo implements ActionLogRemote {

	/**
	 * Constructor for the Mbo.
	 * 
	 * @param ms MboSet
	 */
	public ActionLog(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Save this Mbo.
	 * 
	 * @exception RemoteException
	 * @exception MXException
	 */
	protected void save() throws MXException, RemoteException {
		super.save();
	}
}
