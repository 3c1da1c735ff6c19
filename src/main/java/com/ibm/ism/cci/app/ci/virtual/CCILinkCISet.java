/*
 * Non-persistent set whose factory method builds CCILinkCI rows, so every record it holds answers
 * getLinkOptions; the rows are not stored in a table.
 */
package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class CCILinkCISet extends NonPersistentMboSet implements CCILinkCISetRemote
{
	private static final long	serialVersionUID	= -8433017190150393519L;
	
	public CCILinkCISet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CCILinkCI(ms);
	}
}
