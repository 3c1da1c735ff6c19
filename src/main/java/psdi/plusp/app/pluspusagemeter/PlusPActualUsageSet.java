/*
 * Set of usage records whose getMboInstance makes each row a PlusPActualUsage, so that class's
 * init, add and delete rules apply to every row.
 */
package psdi.plusp.app.pluspusagemeter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPActualUsageSet extends MboSet implements PlusPActualUsageSetRemote 
{
    public PlusPActualUsageSet(MboServerInterface ms) 
        throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PlusPActualUsage(ms);
    }
}
