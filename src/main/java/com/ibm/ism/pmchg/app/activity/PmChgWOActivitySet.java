package com.ibm.ism.pmchg.app.activity;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.workorder.PlusPWOActivitySet;
import psdi.util.MXException;

/**
 * The set of the activities and tasks (WOACTIVITY) of changes: each record is a PmChgWOActivity.
 */
public class PmChgWOActivitySet extends PlusPWOActivitySet implements PmChgWOActivitySetRemote
{
	public PmChgWOActivitySet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PmChgWOActivity(ms);
	}
}
