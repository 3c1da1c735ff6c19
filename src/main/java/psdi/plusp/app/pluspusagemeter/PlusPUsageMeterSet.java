/*
 * Set of usage meters whose getMboInstance makes each row a PlusPUsageMeter, so its org default
 * and deletion checks apply to every row.
 */
package psdi.plusp.app.pluspusagemeter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPUsageMeterSet extends MboSet implements PlusPUsageMeterSetRemote 
{
    public PlusPUsageMeterSet(MboServerInterface ms) 
        throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PlusPUsageMeter(ms);
    }
}
