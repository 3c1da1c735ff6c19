/*
 * Record set whose members are created as PlusPBatchStHistView objects; apart from that factory it
 * relies entirely on the base set, and its constructor declares only RemoteException.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBatchStHistViewSet extends MboSet
    implements PlusPBatchStHistViewSetRemote
{

    public PlusPBatchStHistViewSet(MboServerInterface msi) throws RemoteException
    {
        super(msi);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PlusPBatchStHistView(ms);
    }
}
