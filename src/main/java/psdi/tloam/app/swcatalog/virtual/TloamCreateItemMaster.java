/*
 * A non-persistent record with no behaviour of its own: all it does comes from NonPersistentMbo,
 * and the constructor only hands its set to the base.
 */
package psdi.tloam.app.swcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * One software catalog entry to become an item master record.
 */
public class TloamCreateItemMaster extends NonPersistentMbo implements NonPersistentMboRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamCreateItemMaster( MboSet ms ) throws MXException, RemoteException
	{
		super( ms );
	}
}
