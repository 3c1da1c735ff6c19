/*
 * Set of action log rows: the framework calls getMboInstance() for each row it creates or loads,
 * so every row is an ActionLog.
 */
package com.ibm.ism.rba.app.action.log;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The log rows of the runs of actions.
 */
public class ActionLogSet extends MboSet implements ActionLogSetRemote {

	public ActionLogSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ActionLog(ms);
	}
}
