/*
 * Extends the asset swap dialog so license swapping is prepared and kept in step with the chosen
 * replacement asset. initialize runs the parent setup first, then calls initLicenseSwap on the set
 * behind the swapasset bean; setValue refreshes the tamit_swaplicenses table when replaceassetnum
 * is set, after the parent has stored the value.
 */
package psdi.tamit.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tamit.app.asset.TLOAMAssetSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.beans.asset.SwapAssetBean;
import psdi.webclient.system.beans.DataBean;

public class TAMITSwapAssetBean extends SwapAssetBean {
	
	 static final String COPYRIGHT = CopyRight.COPYRIGHT;
	 private static final Class CLASS = TAMITSwapAssetBean.class;
		 

	public void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.initialize();
		DataBean assetsDataBean = app.getDataBean("swapasset");
		TLOAMAssetSetRemote assetSet = (TLOAMAssetSetRemote)assetsDataBean.getMboSet();
		
		assetSet.initLicenseSwap();
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		
	}
	
	public synchronized void setValue(int row, String attribute, MboRemote mboRemote) throws MXException {
		final String METHOD = "setValue";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.setValue(row, attribute, mboRemote);
		// The attribute match ignores case; a null attribute skips the refresh.
		if (attribute != null && attribute.equalsIgnoreCase("replaceassetnum")) {
			DataBean swapLic = app.getDataBean("tamit_swaplicenses");
			swapLic.refreshTable();
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	 

}
