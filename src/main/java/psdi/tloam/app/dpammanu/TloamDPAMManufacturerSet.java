/*
 * Plain set of discovered manufacturer names. Beyond MboSet, it only decides that its records are
 * TloamDPAMManufacturer objects.
 */
package psdi.tloam.app.dpammanu;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The manufacturer names that discovery reports (DPAMMANUFACTURER).
 */
public class TloamDPAMManufacturerSet extends psdi.mbo.MboSet implements TloamDPAMManufacturerSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamDPAMManufacturerSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// The base set calls this to create each record, and the set passed in becomes the
		// record's owning set.
		return new TloamDPAMManufacturer(ms);
	}
}
