/*
 * Copies request field values onto its work orders using crossover domain mappings. params[0]
 * names the crossover domain. applyCustomAction walks the request's WOACTIVITY set and the
 * non-activity WORKORDER rows that originate from the request. For each work order,
 * copySRToWOFromCODomain loads the domain's SOURCEFIELD/DESTFIELD rows, sets each destination
 * field from the request's source field as a string, and saves the work order's set. An empty
 * domain parameter makes the action do nothing; any later failure becomes a pmscCopySRToWOActivity
 * error.
 */
package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.system.CrossoverDomainRemote;
import psdi.app.system.CrossoverDomainSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SCCopySRToWOActivity implements ActionCustomClass, MboConstants {
	private static final Class CLASSNAME = SCCopySRToWOActivity.class;

	private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		log.debugEntry(CLASSNAME, METHOD, mbo, params);

		MboRemote sr = mbo;

		// Read before the try block, so a missing or non-String parameter throws an unchecked
		// exception straight to the caller instead of the pmsc error.
		String crossoverDomain = (String) params[0];

		// nothing to copy without a crossover domain
		if (crossoverDomain == null || crossoverDomain.length() <= 0) {
			log.debugExit(CLASSNAME, METHOD);
			return;
		}

		try {

			MboSetRemote woSet = sr.getMboSet("WOACTIVITY");

			if (woSet != null) {
				MboSetEnumeration iter = new MboSetEnumeration(woSet);

				if (iter != null) {
					while (iter.hasMoreElements()) {

						MboRemote woMbo = (MboRemote) iter.nextElement();
						copySRToWOFromCODomain(mbo, woMbo, crossoverDomain);
					}
				}
			}

			// sr may have child work orders
			woSet = null;

			// Filtered below to work orders whose origrecordid and origrecordclass match the
			// request and whose WOCLASS synonym is not ACTIVITY.
			woSet = (MboSetRemote) MXServer.getMXServer().getMboSet("WORKORDER", sr.getUserInfo());
			SqlFormat sqf = new SqlFormat(sr,
					"origrecordid=:ticketid and origrecordclass=:class and woclass in (select value from synonymdomain where domainid ='WOCLASS' and maxvalue !='ACTIVITY')"); // $NON-NLS-1$ //$NON-NLS-2$

			if (woSet != null) {

				woSet.setWhere(sqf.format());
				MboSetEnumeration iter = new MboSetEnumeration(woSet);

				if (iter != null) {
					while (iter.hasMoreElements()) {

						MboRemote woMbo = (MboRemote) iter.nextElement();
						copySRToWOFromCODomain(mbo, woMbo, crossoverDomain);
					}
				}
				woSet.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.errorNote(CLASSNAME, METHOD, e.getMessage());
			// The thrown error carries only the message key; the cause is printed and logged.
			throw new MXApplicationException("pmscoffcat", "pmscCopySRToWOActivity");
		}

		log.debugExit(CLASSNAME, METHOD);
		return;
	}

	private void copySRToWOFromCODomain(MboRemote srMbo, MboRemote woMbo, String crossoverDomain)
			throws MXException, RemoteException {
		final String METHOD = "copySRToWOFromCODomain";
		log.debugEntry(CLASSNAME, METHOD, srMbo, woMbo);

		String sourceField;
		String destField;

		// The crossover domain set is opened and queried again for every work order, so three work
		// orders mean three lookups of the same mappings.
		MboSetRemote mboSet = ((Mbo) srMbo).getMboServer().getMboSet("CROSSOVERDOMAIN", getUserInfo(srMbo));

		if (mboSet != null) {
			// Exact-match QBE with the domain wrapped in double quotes makes DOMAINID match the
			// whole string, not a pattern; reset then runs the query under that filter.
			mboSet.setQbeExactMatch(true);
			mboSet.setQbe("DOMAINID", "\"" + crossoverDomain + "\"");
			mboSet.reset();

			CrossoverDomainSetRemote coDomainSet = (CrossoverDomainSetRemote) mboSet;

			if (coDomainSet != null) {
				MboSetEnumeration iter = new MboSetEnumeration(coDomainSet);

				if (iter != null) {

					while (iter.hasMoreElements()) {

						CrossoverDomainRemote coDomain = (CrossoverDomainRemote) iter.nextElement();

						sourceField = coDomain.getString("SOURCEFIELD");
						destField = coDomain.getString("DESTFIELD");
						// NOACCESSCHECK is passed to setValue; the value is copied as a string,
						// whatever the field's type.
						woMbo.setValue(destField, srMbo.getString(sourceField), MboConstants.NOACCESSCHECK);
					}
					// Saves the whole set the work order belongs to, once per work order, after
					// all mappings are applied.
					woMbo.getThisMboSet().save();
				}
			}
			// Closed after each work order, since the next call opens a new set.
			mboSet.close();

			log.debugExit(CLASSNAME, METHOD);
		}
	}

	public UserInfo getUserInfo(MboRemote mbo) throws RemoteException {
		// The user comes from the mbo's owning set; copySRToWOFromCODomain opens the crossover
		// domain set under this user.
		return mbo.getThisMboSet().getUserInfo();
	}
}
