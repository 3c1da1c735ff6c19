/*
 * Copies the glaccount of a record picked from a lookup into the owning object's gldebitaccount,
 * replacing the inherited lookup handling without calling it.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.app.financial.FldPartialGLAccount;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldTloamLicensePurchGLDebitAccount extends FldPartialGLAccount {
	static final String COPYRIGHT=CopyRight.COPYRIGHT;
	public FldTloamLicensePurchGLDebitAccount(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * gldebitaccount is set to the picked record's account.
	 */
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException {
		Mbo owner = getMboValue().getMbo();
		// The write is made by attribute name on the owner, so it targets gldebitaccount whichever
		// attribute this field is bound to.
		owner.setValue("gldebitaccount", mbo.getString("glaccount"));
	}
}
