/*
 * Set for billing-schedule items; its getMboInstance factory builds each record as a PlusPBSItem,
 * with the rest of the set behaviour inherited from PlusPBSBaseSet.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBSItemSet extends PlusPBSBaseSet implements PlusPBSItemSetRemote
{

    private static final long serialVersionUID = 9118286918200561490L;

    public PlusPBSItemSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPBSItem(ms);
    }

}
