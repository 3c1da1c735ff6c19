package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * This class is the Multi-select bean that enables users to view the impacted
 * assets for project plan items
 * 
 * 
 */
public class PmChgViewHistoricalImpactedAssetsBean extends MultiselectDataBean
		implements MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/** Class name for logging */
	private static final Class CLASS = PmChgViewHistoricalImpactedAssetsBean.class;

	/**
	 * Refresh does nothing, so the list is only rebuilt through getMboSetRemote.
	 */
	public int doRefresh() throws MXException, RemoteException {
		return 1;
	}

	/** Builds the set of historical impacted assets for the change */
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String METHOD = "getMboSetRemote";
		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Entering getMboSetRemote");

		PmChgWOChangeRemote change = (PmChgWOChangeRemote) app.getAppBean()
				.getMbo();
		MboSetRemote historicalImpactAssetsMboSet = null;

		try {
			// A failed preview is passed on as a warning on the application's main set instead of
			// an error, and the method then returns null.
			historicalImpactAssetsMboSet = change
					.previewHistoricalImpactedAssets();
		} catch (MXException mxe) {
			// adding the warning messages to the request also
			app.getAppBean().getMbo().getThisMboSet().addWarning(mxe);
		}

		// Only a non-null set is counted; the exit log is skipped when the preview failed.
		if (historicalImpactAssetsMboSet != null) {
			PmChgLogHelper.debugExit(CLASS, METHOD,
					"historicalImpactAssetsMboSet.count()="
							+ historicalImpactAssetsMboSet.count());
		}
		return historicalImpactAssetsMboSet;

	}
}
