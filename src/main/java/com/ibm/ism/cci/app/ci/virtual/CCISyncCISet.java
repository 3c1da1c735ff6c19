/*
 * Non-persistent set whose factory builds CCISyncCI rows. It implements the generic
 * NonPersistentMboSetRemote rather than a set interface of its own, so clients see only the
 * inherited set operations.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class CCISyncCISet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
	private static final long	serialVersionUID	= 956429479725548940L;
	
	public CCISyncCISet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CCISyncCI(ms);
	}
}
