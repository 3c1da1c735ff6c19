/*
 * Enforces the quantity rule on an item-list record and keeps the amount in step. validate rejects
 * any quantity other than 1 when an asset number or serial number is set. action recomputes amount
 * as unit price times quantity; for example, 12.5 × 4 gives 50.0.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldItemListQuantity extends MboValueAdapter {

	public PlusPFldItemListQuantity(MboValue mbv)
		throws MXException {
			super(mbv);
    }

    public void validate()
            throws MXException, RemoteException {
        MboRemote workOrderDetailRemote = getMboValue().getMbo();
        // The comparison is exact against 1.0. With an asset or serial present, 0, 2 and 1.5 are
        // all rejected with quantityMustBeOne.
        if (workOrderDetailRemote != null && workOrderDetailRemote.getDouble("quantity")!=1D) {
            if (!workOrderDetailRemote.isNull("assetnum") || !workOrderDetailRemote.isNull("serialnumber")) {
                throw new MXApplicationException("pluspagree","quantityMustBeOne");
            }
        }
        super.validate();
    }

    public void action()
        throws MXException, RemoteException
    {
        MboRemote workOrderDetailRemote = getMboValue().getMbo();

        if(workOrderDetailRemote != null){
            // calculate the amount
            double price = getMboValue("unitprice").getDouble();
            // Both values are read from this record's own fields, so the amount follows the unit
            // price the item fields set.
            double quantity = getMboValue("quantity").getDouble();
            workOrderDetailRemote.setValue("amount",price*quantity);
        }

        super.action();
    }


}
