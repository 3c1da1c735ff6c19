/*
 * In-memory set of item defaults. NonPersistentMboSet keeps its rows out of the database, and this
 * subclass only makes them TloamItemDflt records.
 */
package psdi.tloam.app.swcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The one record of item defaults that the create item master dialog applies.
 */
public class TloamItemDfltSet extends NonPersistentMboSet implements TloamItemDfltSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamItemDfltSet( MboServerInterface ms ) throws MXException, RemoteException
	{
		super( ms );
	}

	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
	{
		// TloamItemDflt adds nothing to NonPersistentMbo, so rows built here behave as plain
		// non-persistent records.
		return new TloamItemDflt( ms );
	}
}
