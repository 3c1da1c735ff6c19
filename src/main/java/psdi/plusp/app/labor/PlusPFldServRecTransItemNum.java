package psdi.plusp.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

// Field class for itemnum field on servrectrans mbo
public class PlusPFldServRecTransItemNum extends MboValueAdapter
{

    public PlusPFldServRecTransItemNum(MboValue mv) throws MXException
    {
        super(mv);
    }

    /**
     * Refreshes the list price of the service receipt.
     */
    @Override
    public void action() throws MXException, RemoteException
    {
        // The list price depends on the item, so it is refreshed after every change.
        super.action();
        PlusPServRecTrans mbo = (PlusPServRecTrans) mboValue.getMbo();
        PlusPWorkorderUtil.setPlusPListPriceValue(mbo, "SERVICE");
    }
}
