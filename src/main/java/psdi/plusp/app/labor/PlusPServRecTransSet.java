/*
 * Service receipt transaction set whose only change is creating PlusPServRecTrans rows, so its
 * rows carry the billing copy and repricing done on save.
 */
package psdi.plusp.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.ServRecTransSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPServRecTransSet extends ServRecTransSet implements PlusPServRecTransSetRemote
{

    public PlusPServRecTransSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPServRecTrans(ms);
    }

}
