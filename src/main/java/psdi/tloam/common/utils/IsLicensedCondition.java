package psdi.tloam.common.utils;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class implements the <b>isLicensed</b> custom condition.
 * 
 * 
 */
public class IsLicensedCondition implements CustomCondition {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = IsLicensedCondition.class;

	/**
	 * return TRUE if the application is licensed for the input module key
	 * 
	 * @param mbo
	 *            mbo representing the object that is being tested
	 * @param param
	 *            the parameter for the condition: one license key, or
	 *            several separated by spaces, all of which must be present.
	 * 
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		// throw a system exception if no param is provided
		final String METHOD = "evaluateCondition";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// A non-String param fails with ClassCastException here, before the empty check matters.
		if ((param == null) || ((String) param).equals("")) {
			throw new MXSystemException("license", "licenseExprRequired");
		}

		// get the HashSet of license keys
		HashSet lkeys = MXServer.getMXServer().getLicenseKeys();

		// Keys are matched exactly against the server's license key set, case included.
		String appList = (String) param;
		boolean result = true;

		// With a space present every listed key must exist; one missing key makes the result
		// false.
		if (appList.contains(" ")) {
			// Splitting on a single space leaves empty entries for doubled spaces, and an empty
			// key is never expected in the set.
			String[] licenses = appList.split(" ");
			for (int i = 0; i < licenses.length; i++) {
				if (!lkeys.contains(licenses[i].trim())) {
					result = false;
				}
			}
		}

		else {
			// return the search results
			if (!lkeys.contains(param)) {
				result = false;
			}
		}

		// Dumping every key is costly, so it is done only when debug is enabled.
		if (tamitLogHelper.isDebugEnabled()) {
			tamitLogHelper
					.debugNote(
							CLASS,
							METHOD,
							"IsLicensedCondition: param from expression for the condition:["
									+ param.toString() + "]");
			tamitLogHelper.debugNote(CLASS, METHOD,
					"IsLicensedCondition: possible values:");
			Iterator iter = lkeys.iterator();
			while (iter.hasNext()) {
				tamitLogHelper.debugNote(CLASS, METHOD, (String)iter.next() + ";");
			}
		}

		tamitLogHelper.debugExit(CLASS, METHOD, "");

		return result;
	}

	public String toWhereClause(Object param, MboSetRemote mbo)
			throws MXException, RemoteException {
		Object params[] = { getClass() };
		throw new MXSystemException("license", "dataRestrNotSupported", params);
	}
}
