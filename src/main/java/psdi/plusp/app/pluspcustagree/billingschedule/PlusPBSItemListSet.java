/*
 * Set for billing-schedule item-list lines: getMboInstance makes each record of the set a
 * PlusPBSItemList, so the init and add rules of that class apply to every row.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBSItemListSet extends PlusPBSBaseSet implements PlusPBSItemListSetRemote
{

    private static final long serialVersionUID = -927161163351782542L;

    public PlusPBSItemListSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPBSItemList(ms);
    }

}
