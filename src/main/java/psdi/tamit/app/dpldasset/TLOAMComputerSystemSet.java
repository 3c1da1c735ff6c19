/*
 * Plain set over discovered computer systems that changes nothing in MboSet except the class of
 * the records it creates.
 */
package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The discovered computer systems (COMPUTERSYSTEM).
 */
public class TLOAMComputerSystemSet extends psdi.mbo.MboSet implements TLOAMComputerSystemSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMComputerSystemSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each record the base set creates here is a TLOAMComputerSystem, so computer system rules
		// belong in that class.
		return new TLOAMComputerSystem(ms);
	}
}
