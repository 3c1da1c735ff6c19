/*
 * Copies the assets selected in the "pmchg_select_t_tgts2" table into the multi-asset list of the
 * parent work order. It then rebuilds the "pmchgx_task_targets" table so that the new rows show
 * up.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PmChgSelectAssetFromWOBean extends MultiselectDataBean implements
		MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM"
			+ "\n5725-E24"
			+ "\n(C)Copyright IBM Corporation 2007, 2012."
			+ "\nAll Rights Reserved."
			+ "\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgSelectAssetFromWOBean() {
		super();
	}

	public void initialize() throws MXException, java.rmi.RemoteException {
		super.initialize();
	}

	public int execute(MboSetRemote mboset) throws MXException,
			RemoteException {
		// The selection is read from this named table bean, not from the mboset argument.
		DataBean multiDataBean = app.getDataBean("pmchg_select_t_tgts2");
		DataBean assetDataBean = null;

		// The cast needs that bean's set to be an asset set, which copyAssetsToMultiAsset takes.
		AssetSetRemote selectset = (AssetSetRemote) multiDataBean.getMboSet();
		MboRemote mbo = parent.getMbo();

		// Only a parent based on WORKORDER is copied into; otherwise it just returns 1.
		if (mbo.isBasedOn("WORKORDER")) {
			WORemote workorder = (WORemote) mbo;
			workorder.copyAssetsToMultiAsset(selectset);
			assetDataBean = app.getDataBean("pmchgx_task_targets");
			if (assetDataBean != null) {
				assetDataBean.fireStructureChangedEvent();
				assetDataBean.fireChildChangedEvent();
				assetDataBean.refreshTable();
			}
		}
		return 1;
	}
}
