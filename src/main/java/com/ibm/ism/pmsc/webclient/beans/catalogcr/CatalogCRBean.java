/*
 * When the application is not opened through an app link, sets a query on the results bean's
 * status field before normal initialization. The query excludes the external value of the OBSOLETE
 * item status.
 */
package com.ibm.ism.pmsc.webclient.beans.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class CatalogCRBean extends AppBean {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";
	@SuppressWarnings("rawtypes")
	private static final Class CLASSNAME = CatalogCRBean.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

	/**
	 * Initialize the application bean. This overriding is done to set the QBE on status field.
	 * 
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	@Override
	public void initializeApp() throws MXException, RemoteException {
		final String METHOD = "initializeApp";
		log.debugEntry(CLASSNAME, "initializeApp");
		boolean isLinked = app.inAppLinkMode();
		// In app-link mode no status filter is applied.
		if (!isLinked) {
			// Get the results bean
			DataBean resultsBean = app.getResultsBean();
			MboSetRemote set = resultsBean.getMboSet();
			// The first row is read only to get a translator; if the result set has no rows, no
			// filter is set.
			Mbo mbo = (Mbo) set.getMbo(0);
			if (null != mbo) {
				// The query compares against displayed values, so the internal OBSOLETE of
				// ITEMSTATUS is translated to its external form. If that form is OBSOLETE, the
				// query becomes "!=OBSOLETE".
				String value = mbo.getTranslator().toExternalDefaultValue("ITEMSTATUS", "OBSOLETE", null, null);
				String status = "!=" + value;
				resultsBean.setQbe("status", status);
				// Reset query cache
				resultsBean.reset();
			}
		}
		super.initializeApp();
		log.debugExit(CLASSNAME, "initializeApp");
	}
}
