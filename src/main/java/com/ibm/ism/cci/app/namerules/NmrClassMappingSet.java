/*
 * Set of class-mapping rows; through getMboInstance the framework builds each row as an
 * NmrClassMapping bound to this set.
 */
package com.ibm.ism.cci.app.namerules;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class NmrClassMappingSet extends MboSet implements NmrClassMappingSetRemote
{
	private static final long serialVersionUID = -7640689884156510715L;

	public NmrClassMappingSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms)
	throws MXException,RemoteException
	{
		return new NmrClassMapping(ms);
	}
}
