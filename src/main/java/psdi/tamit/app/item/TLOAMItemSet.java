/*
 * Inherits all item set behaviour from ItemSet and differs only in building TLOAMItem records.
 */
package psdi.tamit.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The item master records (ITEM).
 */
public class TLOAMItemSet extends psdi.app.item.ItemSet implements TLOAMItemSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMItemSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Replaces the record class that ItemSet chooses, so every record created through this set
		// is a TLOAMItem.
		return new TLOAMItem(ms);
	}
}
