/*
 * Table bean listing change requests for the current user: only open ones normally, all of them in
 * app-link mode. It keeps a classification hierarchy path filter in qbeAttributes that getQbe
 * never overwrites with values read back from the set. It turns off multiselect. For signature
 * option checks with a negative row, it asks the app bean's record instead of a row.
 */
package com.ibm.ism.pmsc.webclient.beans.cr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScCRBean;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class AllOpenCRsBean extends PmScCRBean {
	Class<AllOpenCRsBean> CLASSNAME = AllOpenCRsBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";

	/**
	 * This method returns the CR set filtered to the current user's CRs.
	 * 
	 * @return the filtered CR set
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		PmScCRSetRemote crSet = (PmScCRSetRemote) super.getMboSetRemote();
		if (null != crSet) {
			// The finder is chosen by link mode, after the superclass has built the set.
			if (!app.inAppLinkMode())// normal case
				crSet.findAllOpenCRsForCurrentUser();
			else
				// case where the app is opened in app link mode
				crSet.findAllCRsForCurrentUser();
		}
		return crSet;
	}

	@Override
	public void setupBean(WebClientSession sc) {
		super.setupBean(sc);
		// multiselect is not required
		tableStateFlags.setFlag(16384L, false);
	}

	/**
	 * This method sets the classification hierarchy path used to filter the results.
	 * 
	 */

	public void updateClassstructure(String hierarchypath) throws MXException, RemoteException {
		// The map is created lazily; the key is upper case, matching the upper-cased lookup in
		// getQbe.
		if (qbeAttributes == null)
			qbeAttributes = new Hashtable<String, String>();
		qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hierarchypath);
		tableStateFlags.setFlag(512L, true);
	}

	@Override
	public synchronized String getQbe(String attribute) {
		final String METHOD = "getQbe";
		myLog.debugEntry(CLASSNAME, METHOD);
		// Errors from getMboSet are ignored. A null set returns "" before any query state is
		// touched.
		try {
			if (getMboSet() == null) {
				return "";
			}
		} catch (Exception ex) {
		}
		addQbeAttribute(attribute);
		// When a refresh is pending, every tracked attribute is read from the set in one call.
		// Keys and values line up by index. With keys STATUS and CLASSSTRUCTURE.HIERARCHYPATH,
		// only STATUS is overwritten, and a null value becomes "". The path keeps the value given
		// to updateClassstructure.
		if (refreshQbe && !qbeAttributes.isEmpty()) {
			String[] attributeList = new String[qbeAttributes.size()];
			int i = 0;
			for (Enumeration<String> enumit = qbeAttributes.keys(); enumit.hasMoreElements(); i++) {
				attributeList[i] = enumit.nextElement();
			}
			try {
				String[] values = mboSetRemote.getQbe(attributeList);
				for (int x = 0; x < values.length; x++) {
					if (!attributeList[x].equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH"))
						qbeAttributes.put(attributeList[x], values[x] == null ? "" : values[x]);
				}
				// The refresh flag is cleared only on success; after an error it stays set and the
				// next call retries.
				refreshQbe = false;
			} catch (Exception e) {
				myLog.debugNote(CLASSNAME, METHOD, "Unable to read qbe values: " + e);
			}
		}

		// An attribute never tracked, or with no value, yields "".
		String val = qbeAttributes.get(attribute.toUpperCase());
		myLog.debugExit(CLASSNAME, METHOD);
		return val == null ? "" : val;
	}

	@Override
	public boolean hasSigOptionAccess(int row, String sigOption) throws RemoteException, MXException {
		final String METHOD = "hasSigOptionAccess";
		myLog.debugEntry(CLASSNAME, METHOD, "sigOptoin=" + sigOption + " appName=" + appName);

		// A negative row means no table row applies. The upper-cased option is checked on the app
		// bean's current or zombie record.
		if (row < 0) {
			myLog.debugNote(CLASSNAME, METHOD, "sigOptoin=" + sigOption + " appName=" + appName);

			return app.getAppBean().getMboOrZombie().sigopGranted(sigOption.toUpperCase());
		}
		myLog.debugExit(CLASSNAME, METHOD, "sigOptoin=" + sigOption + " appName=" + appName);

		return super.hasSigOptionAccess(row, sigOption);
	}
}
