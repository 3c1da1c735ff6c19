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
 * CIs for project plan items
 * 
 * 
 */
public class PmChgViewHistoricalImpactedCIsBean extends MultiselectDataBean
		implements MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/** Class name for logging */
	private static final Class CLASS = PmChgViewHistoricalImpactedCIsBean.class;

	/**
	 * Refresh does nothing, so the historical list is only rebuilt through getMboSetRemote.
	 */
	public int doRefresh() throws MXException, RemoteException {
		return 1;
	}

	/** Builds the set of historical impacted CIs for the change */
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String METHOD = "getMboSetRemote";
		PmChgLogHelper.debugEntry(CLASS, METHOD,
				"Entering getMboSetRemote");

		PmChgWOChangeRemote change = (PmChgWOChangeRemote) app.getAppBean()
				.getMbo();
		MboSetRemote impactedCIs = null;

		try {
			// A failed preview becomes a warning on the main record's set, and null is returned
			// instead of a set.
			impactedCIs = change.previewHistoricalImpactedCIs();
		} catch (MXException mxe) {
			// adding the warning messages to the request also
			app.getAppBean().getMbo().getThisMboSet().addWarning(mxe);
		}

		if (impactedCIs != null) {
			PmChgLogHelper.debugExit(CLASS, METHOD, "impacted CIs.count()="
					+ impactedCIs.count());
		}
		return impactedCIs;

	}
}
