/*
 * Extends the purchase order line set and only swaps the record class for this package's POLine.
 */
package psdi.tloam.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The license-aware purchase order lines (TLOAMPOLINE, over POLINE).
 */
public class POLineSet extends psdi.app.po.POLineSet
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public POLineSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// POLine here is this package's class, which adds receiptComplete and
		// associateContractLicense to the base line. The base class is reached only through its
		// full name.
		return new POLine(ms);
	}
}
