/*
 * Copies a request's specification attributes onto its work orders. applyCustomAction collects two
 * groups: the request's WOACTIVITY set, and WORKORDER rows whose origrecordid and origrecordclass
 * point at the request and whose class does not map to ACTIVITY. It passes each work order to
 * copySRToWO. That method matches each TICKETSPEC row to a WORKORDERSPEC row by assetattrid and
 * adds a row when none matches. It fills header fields from the work order and a fixed attribute
 * list from the ticket spec, then saves the set. Any failure becomes a pmscCopySRSpecToWOSpec
 * application error.
 */
package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SCCopySRSpecToWOSpec implements ActionCustomClass, MboConstants {
	private static final Class CLASSNAME = SCCopySRSpecToWOSpec.class;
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
		MboSetRemote childWoSet = null;

		try {

			MboSetRemote woSet = sr.getMboSet("WOACTIVITY");

			if (woSet != null) {
				MboSetEnumeration iter = new MboSetEnumeration(woSet);

				if (iter != null) {
					while (iter.hasMoreElements()) {

						MboRemote woMbo = (MboRemote) iter.nextElement();
						copySRToWO(mbo, woMbo);
					}
				}
			}

			// sr may have child work orders
			woSet = null;

			// A standalone set rather than a relationship of the request, so it is tracked in
			// childWoSet and closed in finally.
			woSet = (MboSetRemote) MXServer.getMXServer().getMboSet("WORKORDER", sr.getUserInfo());
			childWoSet = woSet;
			// SqlFormat binds :ticketid and :class from the request; the subselect drops work
			// orders whose WOCLASS synonym has the internal value ACTIVITY.
			SqlFormat sqf = new SqlFormat(sr,
					"origrecordid=:ticketid and origrecordclass=:class and woclass in (select value from synonymdomain where domainid ='WOCLASS' and maxvalue !='ACTIVITY')"); // $NON-NLS-1$ //$NON-NLS-2$

			if (woSet != null) {

				woSet.setWhere(sqf.format());
				MboSetEnumeration iter = new MboSetEnumeration(woSet);

				if (iter != null) {
					while (iter.hasMoreElements()) {

						MboRemote woMbo = (MboRemote) iter.nextElement();
						copySRToWO(mbo, woMbo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.errorNote(CLASSNAME, METHOD, e.getMessage());
			// The cause is only printed and logged; the thrown error carries just the message key.
			throw new MXApplicationException("pmscoffcat", "pmscCopySRSpecToWOSpec");
		} finally {
			// Closed on success and on failure; the WOACTIVITY set is not closed here.
			if (childWoSet != null) {
				childWoSet.close();
			}
		}

		log.debugExit(CLASSNAME, METHOD);
		return;
	}

	private void copySRToWO(MboRemote srMbo, MboRemote woMbo) throws MXException, RemoteException {
		final String METHOD = "copySRToWO";
		MboRemote woSpec = null;
		log.debugEntry(CLASSNAME, METHOD, srMbo, woMbo);

		// Create the list of SR attributes to be copied to WO
		String[] ticketSpecAttrs = { "alnvalue", "assetattrid", "changeby", "changedate", "classspecid",
				"classstructureid", "displaysequence", "linkedtoattribute", "linkedtosection", "mandatory",
				"measureunitid", "numvalue", "orgid", "section", "siteid", "tablevalue" };

		MboSetRemote ticketSpecSet = srMbo.getMboSet("TICKETSPEC");
		log.debugNote(CLASSNAME, METHOD, "ticketSpecSet.count(): " + ticketSpecSet.count());

		MboSetRemote woSpecSet = woMbo.getMboSet("WORKORDERSPEC");
		// Counted once before the loop, so rows added inside the loop are never searched; with no
		// existing rows, two ticket specs both for attribute A add two work order spec rows.
		int count = woSpecSet.count();
		log.debugNote(CLASSNAME, METHOD, "woSpecSet.count(): " + count);

		MboSetEnumeration iter = new MboSetEnumeration(ticketSpecSet);

		if (iter != null) {
			while (iter.hasMoreElements()) {
				MboRemote ticketSpec = (MboRemote) iter.nextElement();
				log.debugNote(CLASSNAME, METHOD,
						"Processing ticketSpec attr: " + ticketSpec.getString("assetattrid"));

				if (count != 0) // WO has workorderspec
				{
					log.debugNote(CLASSNAME, METHOD, "Use existing woSpec");
					boolean found = false;
					for (int i = 0; i < count; i++) {
						woSpec = woSpecSet.getMbo(i);
						log.debugNote(CLASSNAME, METHOD, "woSpec assetattrid: " + woSpec.getString("assetattrid"));
						// Linear scan by exact assetattrid; the first match is reused, and woSpec
						// keeps that row after the break.
						if (woSpec.getString("assetattrid").equals(ticketSpec.getString("assetattrid"))) {
							log.debugNote(CLASSNAME, METHOD, "Found matching assetattrid");
							found = true;
							break;
						} else {
							log.debugNote(CLASSNAME, METHOD, "Assetattrid does not match");
						}
					}
					if (!found) {
						woSpec = woSpecSet.add(11L);
					}
				} else // WO does not have workorderspec
				{
					log.debugNote(CLASSNAME, METHOD, "Add new woSpec");
					woSpec = woSpecSet.add(11L);
				}

				// Copy Header Info
				log.debugNote(CLASSNAME, METHOD, "Copy Header");

				// These three header copies tie the spec row to its work order: wonum to wonum,
				// workorderid to refobjectid, and woclass to refobjectname.
				woSpec.copyValue(woMbo, "wonum", "wonum", 11L);

				woSpec.copyValue(woMbo, "workorderid", "refobjectid", 11L);

				woSpec.copyValue(woMbo, "woclass", "refobjectname", 11L);

				// Copy Values
				log.debugNote(CLASSNAME, METHOD, "Copy Values");

				// Copies every listed attribute, so an existing matched row has all these fields
				// overwritten by the ticket spec.
				woSpec.copyValue(ticketSpec, ticketSpecAttrs, ticketSpecAttrs, 11L);

				log.debugNote(CLASSNAME, METHOD, "End of Loop");
			}

			log.debugNote(CLASSNAME, METHOD, "Save");
			// One save per work order, after all of its ticket spec rows are processed.
			woSpecSet.save(11L);
		}

		log.debugExit(CLASSNAME, METHOD);
	}
}
