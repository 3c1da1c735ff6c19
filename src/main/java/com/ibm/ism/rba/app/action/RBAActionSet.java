package com.ibm.ism.rba.app.action;

import java.rmi.RemoteException;

import psdi.common.action.ActionSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of runbook actions: its records are RBAActions, which take their logs with them when deleted.
 */
public class RBAActionSet extends ActionSet implements RBAActionSetRemote {

	public RBAActionSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new RBAAction(ms);
	}
}
