package psdi.tloam.app.swcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The defaults that new item master records take from the software catalog.
 */
public class TloamItemDflt extends NonPersistentMbo implements TloamItemDfltRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamItemDflt( MboSet ms ) throws MXException, RemoteException
	{
		super( ms );
	}
}
