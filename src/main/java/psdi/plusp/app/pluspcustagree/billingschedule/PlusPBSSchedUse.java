/*
 * Billing-schedule line for scheduled use. init names the fields passed to the base class before
 * calling it, and the two create methods let the base class build the sales-order and transaction
 * records, then add this line's description and, for the transaction, its type, unit of measure,
 * unit price and quantity.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Billing schedule line for Scheduled Use
 */
public class PlusPBSSchedUse extends PlusPBSBase implements MboRemote
{
    

    public PlusPBSSchedUse(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void init() throws MXException
    {
            readonlyFinalAndLastBillDateInThePast = new String[]  { "TYPE","DESCRIPTION",
                "SITEID", "LOCATION", "UNITOFMEASURE", "QUANTITY", "UNITPRICE"  };
            super.init();
    }
    
    public MboRemote createSalesOrder(MboRemote priceBook) throws RemoteException, MXException
    {
        MboRemote workOrder = super.createSalesOrder(priceBook);
        workOrder.setValue("DESCRIPTION", getString("DESCRIPTION"), 11L);
        return workOrder;
    }
    public MboRemote createGBTrans(MboRemote gbTrans) throws MXException, RemoteException {
        MboRemote glTrans = super.createGBTrans(gbTrans);
        glTrans.setValue("DESCRIPTION", getString("DESCRIPTION"), 11L);
        // TYPE is copied as stored on the line, not taken from a domain default as in the
        // item-list classes.
        glTrans.setValue("TYPE", getString("TYPE"), 11L);
        glTrans.setValue("UNITOFMEASURE", getString("UNITOFMEASURE"), 11L);
        glTrans.setValue("UNITPRICE", getString("UNITPRICE"), 11L);
        glTrans.setValue("QUANTITY", getString("QUANTITY"), 11L);
        return glTrans;
    }
    
}
