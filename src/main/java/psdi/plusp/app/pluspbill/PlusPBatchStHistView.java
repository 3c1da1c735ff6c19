/*
 * Record class that passes its owning set to the base record and adds no behaviour of its own.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PlusPBatchStHistView extends Mbo 
    implements PlusPBatchStHistViewRemote
{

    public PlusPBatchStHistView(MboSet ms)
        throws RemoteException
    {
        super(ms);
    }
}
