package com.ibm.ism.pmrel.app.release;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.workorder.PlusPWOReleaseSet;
import psdi.util.MXException;

/**
 * The set of release work orders (WORELEASE): each record is a PmRelWORelease.
 */
public class PmRelWOReleaseSet extends PlusPWOReleaseSet implements PmRelWOReleaseSetRemote
{
	public PmRelWOReleaseSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PmRelWORelease(ms);
	}
}
