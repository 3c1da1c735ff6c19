/*
 * Forces the item-list quantity to 1 whenever a serial number is entered, skipping the access
 * check. This keeps the record within the quantity field's rule that a serialized line has
 * quantity 1.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldItemListSerialNumber extends MboValueAdapter {

	public PlusPFldItemListSerialNumber() {
		super();
	}

	public PlusPFldItemListSerialNumber(MboValue mbv){
		super(mbv);
	}

    public void action()
        throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();

        if(mbo != null){
        	// Clearing the serial number leaves the quantity as it is.
        	if (!mbo.isNull("serialnumber")) {
				mbo.setValue("quantity", 1, MboConstants.NOACCESSCHECK);
			}
        }

        super.action();
    }

}
