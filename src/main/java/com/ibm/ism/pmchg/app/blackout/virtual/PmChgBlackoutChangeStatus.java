/*
 * Non-persistent row that the blackout status-change set creates for each entry; it adds nothing
 * beyond passing its owning set to NonPersistentMbo, so all behavior comes from the base classes.
 */
package com.ibm.ism.pmchg.app.blackout.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

/**
 * 
 * Virtual MBO for change status
 *
 */
public class PmChgBlackoutChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{
	private static final long serialVersionUID = -351453237307709524L;

	public PmChgBlackoutChangeStatus(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
