/*
 * Maximo set whose factory method builds a PmScCustomMBOs for each row, so every row gets that
 * class's add and validation logic.
 */
package com.ibm.ism.pmsc.custommbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmScCustomMBOsSet extends MboSet implements PmScCustomMBOsSetRemote
{
	public PmScCustomMBOsSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PmScCustomMBOs(ms);
	}
}
