/*
 * Maximo set whose factory method builds a PmScComplexItem for each row, so every add goes through
 * that class's row limit check.
 */
package com.ibm.ism.pmsc.custommbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmScComplexItemSet extends MboSet implements PmScComplexItemSetRemote
{
	public PmScComplexItemSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PmScComplexItem(ms);
	}
}
