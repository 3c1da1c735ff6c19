/*
 * Service-list line of a billing schedule. init names the fields passed to the base class, and
 * once the base class has built each record the create methods add the item description and, for
 * the transaction record, the item number, price and quantity.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MBO FOR BILLING SCHEDULE SERV LIST
 */
public class PlusPBSServList extends PlusPBSBase implements PlusPBSServListRemote
{

    private static final long serialVersionUID = -6818780608906105660L;

    public PlusPBSServList(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void init() throws MXException
    {
        readonlyFinalAndLastBillDateInThePast = new String[] { "ITEMNUM",
            "ITEMDESCRIPTION", "SITEID", "LOCATION", "QUANTITY", "UNITPRICE" };
        super.init();
    }
    
    public MboRemote createSalesOrder(MboRemote priceBook) throws RemoteException, MXException
    {
        MboRemote workOrder = super.createSalesOrder(priceBook);
        workOrder.setValue("DESCRIPTION", getString("ITEMDESCRIPTION"), 11L);
        return workOrder;
    }
    public MboRemote createGBTrans(MboRemote gbTrans) throws MXException, RemoteException {
        MboRemote glTrans = super.createGBTrans(gbTrans);
        glTrans.setValue("DESCRIPTION", getString("ITEMDESCRIPTION"), 11L);
        // TYPE is the external default value of domain PLUSPGBTRANSTYPE for internal SVCITEM,
        // which sets service-list transactions apart from item-list ones tagged ITEM.
        glTrans.setValue("TYPE", getTranslator().toExternalDefaultValue("PLUSPGBTRANSTYPE", "SVCITEM", this), 11L);
        glTrans.setValue("ITEMNUM", getString("ITEMNUM"), 11L);
        glTrans.setValue("UNITPRICE", getString("UNITPRICE"), 11L);
        glTrans.setValue("QUANTITY", getString("QUANTITY"), 11L);
        return glTrans;
    }
}
