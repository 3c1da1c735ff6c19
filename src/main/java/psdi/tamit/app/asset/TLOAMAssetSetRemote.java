/*
 * Remote interface for the asset-set operations that clients can call: license-swap set-up, plus
 * bulk refresh-date and disposal updates that TLOAMAssetSet applies to the selected assets, or to
 * all of them when nothing is selected.
 */
package psdi.tamit.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.asset.AssetSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface TLOAMAssetSetRemote extends AssetSetRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	public static final String TLOAMASSETPERSONGRP = "TLOAMASSETPERSONGRP";	 
	/**
	 * Marks every allocation of every asset for transfer and not removal, and does nothing when
	 * the swap option is not shown.
	 */
	void initLicenseSwap() throws MXException, RemoteException;
    void modifyRefreshDate(String refreshstatus, java.util.Date refreshplandate, String refreshremarks) throws MXException, RemoteException;
	void modifyDisposalDetail(String requestId, String type, java.util.Date date, String recipient, String charge, String value, String remarks) throws MXException, RemoteException;
}
