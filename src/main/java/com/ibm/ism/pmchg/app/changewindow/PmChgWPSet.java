package com.ibm.ism.pmchg.app.changewindow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of the work periods (PMCHGCWTP) of change windows.
 */
public class PmChgWPSet extends MboSet implements PmChgWPSetRemote
{
	public PmChgWPSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PmChgWP(ms);
	}
}
