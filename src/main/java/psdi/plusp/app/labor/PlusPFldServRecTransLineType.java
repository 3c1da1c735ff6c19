package psdi.plusp.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

// Field class for linetype field on servrectrans mbo
public class PlusPFldServRecTransLineType extends MboValueAdapter
{

    public PlusPFldServRecTransLineType(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * Refreshes the list price of the service receipt.
     */
    @Override
    public void action() throws MXException, RemoteException
    {
        // The list price depends on the line type, so it is refreshed after every change.
        super.action();
        PlusPServRecTrans mbo = (PlusPServRecTrans) this.getMboValue().getMbo();
        PlusPWorkorderUtil.setPlusPListPriceValue(mbo, "SERVICE");
    }
}
