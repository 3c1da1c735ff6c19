/*
 * Plain set of contract lines whose only behaviour beyond MboSet is the record class it builds, so
 * any rule for a single line belongs in TLOAMSFWViewLine.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The lines of software contracts (SFWVIEWLINE).
 */
public class TLOAMSFWViewLineSet extends psdi.mbo.MboSet implements TLOAMSFWViewLineSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMSFWViewLineSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// The base set calls this factory whenever it creates a record object, and the set passed
		// in becomes the new record's set.
		return new TLOAMSFWViewLine(ms);
	}
}
