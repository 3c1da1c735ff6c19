/*
 * Record set for PlusPBatchStatusHistory members; because the set creates that class, each history
 * row added through it is stamped from its owner when add runs.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBatchStatusHistorySet extends MboSet
    implements PlusPBatchStatusHistorySetRemote
{

    public PlusPBatchStatusHistorySet(MboServerInterface m)
        throws MXException, RemoteException
    {
        super(m);
    }

    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPBatchStatusHistory(mboset);
    }
}
