/*
 * Set of naming-rule attribute rows; each row the framework creates here is an NmrAttr, so that
 * class's save checks apply to it.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class NmrAttrSet extends MboSet implements NmrAttrSetRemote
{
	private static final long serialVersionUID = -1474185794566692658L;

	public NmrAttrSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms)
	throws MXException,RemoteException
	{
		return new NmrAttr(ms);
	}
}
