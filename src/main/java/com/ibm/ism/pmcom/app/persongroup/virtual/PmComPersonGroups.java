/*
 * Non-persistent row type that holds one person group from a nextgroup chain; it adds nothing to
 * its parent class.
 */
package com.ibm.ism.pmcom.app.persongroup.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PmComPersonGroups extends NonPersistentMbo implements NonPersistentMboRemote {

	/**
	 * constructor for PmComPersonGroups
	 * 
	 * @param ms
	 * @throws RemoteException
	 */
	public PmComPersonGroups(MboSet ms) throws RemoteException {
		super(ms);
	}

}
