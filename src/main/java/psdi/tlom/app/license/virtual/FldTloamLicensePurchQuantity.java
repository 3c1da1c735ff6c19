/*
 * Rejects a purchase quantity that is not positive, before the inherited validation runs.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTloamLicensePurchQuantity extends MboValueAdapter {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	public FldTloamLicensePurchQuantity(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void validate() throws RemoteException, MXException	{
		// This reads the record's quantity attribute as an int: 0 or -3 raise
		// license/errEnterQuantity, while 1 passes on to the inherited validation.
		if(getMboValue("quantity").getInt() <= 0)
			throw new MXApplicationException("license", "errEnterQuantity");
		else
			super.validate();
	}
}
