/*
 * Dialog bean for purchase orders from licenses. Before the base initialization loads its rows, it
 * sets purchase line type "PO" on the bound LicensePurchInputSetRemote; LicenseCreatePRBean is the
 * same except it sets "PR".
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.virtual.LicensePurchInputSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class LicenseCreatePOBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = LicenseCreatePOBean.class; 
    
	public void initialize()throws MXException, RemoteException {
		final String METHOD = "initialize";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		LicensePurchInputSetRemote licPurchSet = (LicensePurchInputSetRemote) super.getMboSetRemote();
		// The type is set before super.initialize, so the set has it when its rows are loaded.
		licPurchSet.setPurchLineType("PO");
		super.initialize();
		
		tamitLogHelper.debugExit(CLASS,METHOD,"");
	}
}
