/*
 * An action business object that also removes its log records when it is deleted, and can clear
 * its classification.
 */
package com.ibm.ism.rba.app.action;

import java.rmi.RemoteException;

import psdi.common.action.Action;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class RBAAction extends Action implements RBAActionRemote {

	public RBAAction(MboSet ms) throws MXException, RemoteException {
		super(ms);

	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The action is marked deleted first, then every ACTIONLOG record is deleted without
		// access checks, so the log goes with its action.
		super.delete(accessModifier);
		MboSetRemote set = this.getMboSet(RBAActionSetRemote.ACTIONLOG);
		set.deleteAll(MboConstants.NOACCESSCHECK);
	}

	public void clearClassification() throws java.rmi.RemoteException, MXException {
				
		// This empties classstructureid and passes the 18L flags to setValueNull as given.
		setValueNull("classstructureid", 18L);
	}



}
