/*
 * Extends the inventory receipt set, keeping its behaviour, and builds this package's MatRecTrans
 * records instead of the base ones.
 */
package psdi.tloam.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The material receipts (MATRECTRANS).
 */
public class MatRecTransSet extends psdi.app.inventory.MatRecTransSet implements MatRecTransSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public MatRecTransSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// MatRecTrans resolves to the class in this package, because only the base set, not its
		// record class, is named by its full path.
		return new MatRecTrans(ms);
	}
}
