/*
 * Set for scheduled-use billing lines; getMboInstance makes every record a PlusPBSSchedUse, with
 * the rest of the set behaviour coming from PlusPBSBaseSet.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * MboSet for Billing Schedule Scheduled Use
 */
public class PlusPBSSchedUseSet extends PlusPBSBaseSet implements MboSetRemote
{

    public PlusPBSSchedUseSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPBSSchedUse(ms);
    }

}
