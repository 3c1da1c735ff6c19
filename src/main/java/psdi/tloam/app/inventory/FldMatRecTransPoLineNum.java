/*
 * Extends the standard PO line number field on a material receipt. After the inherited action has
 * run, it copies the PO line's license number onto the receipt when the receipt has none. This
 * keeps a number the user already typed from being overwritten.
 */
package psdi.tloam.app.inventory;

import java.rmi.RemoteException;

import psdi.app.po.POLineRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldMatRecTransPoLineNum extends
		psdi.app.inventory.FldMatRecTransPoLineNum {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public FldMatRecTransPoLineNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	
	@Override
	public void action () throws MXException, RemoteException
	{
		super.action();
		
		// Cast to this package's MatRecTrans, so the field must sit on that class and not the base
		// receipt class.
		MatRecTrans matrec = (MatRecTrans)getMboValue().getMbo();
		POLineRemote poline = matrec.getPOLine();
		// No PO line resolved yet means there is no license number to copy.
		if (poline == null)
			return;
		String poLicensenum = poline.getString("tloamlicensenum");

		// Copy the PO line's license number when the receipt has none yet
		if((poLicensenum != null) && !poLicensenum.equals("") && getMboValue("tloamlicensenum").isNull()) {
			matrec.setValue("tloamlicensenum", poLicensenum, 11L);			
		}
		
	}

}
