/*
 * A CI specification set whose getMboInstance builds CCICISpec objects, so every record loaded
 * here uses that class's save-time asset spec sync and its CCISUMSPECVALUE handling.
 */
package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.app.ci.CISpecSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CCICISpecSet extends CISpecSet implements CCICISpecSetRemote
{
	private static final long serialVersionUID = -8153980817712922638L;

	/**
	 * @param ms MboServerInterface
	 * @throws RemoteException remote reference
	 */
	public CCICISpecSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	 @Override
	protected Mbo getMboInstance(MboSet ms)
	 throws MXException, RemoteException
	 {
		return new CCICISpec(ms);
	 }	 
}
