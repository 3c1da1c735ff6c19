/*
 * Field class for the receipt's license number that adds no code of its own and relies wholly on
 * the table-domain validation and lookup it inherits.
 */
package psdi.tloam.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldMatRecTransLicenseNum extends MAXTableDomain {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public FldMatRecTransLicenseNum(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
	}

}
