/*
 * Creates one service request per given change and links each back to that change as its
 * originator. A single static method first looks up the first change to read its communication
 * type. For each change it then adds a request, fills its classification spec attributes with the
 * change number and the optional release number, queues it and saves it. After that it adds and
 * saves a related record pointing from the request to the change, and it closes both server-side
 * sets at the end.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmcom.PmComSR;
import com.ibm.ism.pmcom.PmComSRSetRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMboSetRemote;
import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.RelatedRecordSet;
import psdi.app.ticket.RelatedRecordSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgRelUtility implements MboConstants {
	/** IBM copyright notice */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM"
			+ "\n5725-E24"
			+ "\n(C)Copyright IBM Corporation 2007, 2012."
			+ "\nAll Rights Reserved."
			+ "\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** the class handle */
	private static final Class CLASS = PmChgRelUtility.class;

	/**
	 * This routine creates a request for each change - copies the
	 * classstructureid, fills the change and release specification
	 * attributes, sets the description, the communication type and the
	 * reported by fields, sets the status to queued and relates the request
	 * to the change.
	 */
	public static void callPmpRel(String changeClass,
	// wonum
			String[] changes,
			// siteid
			String[] siteId,
			String releaseClass, String release, String requestType,
			String[] params, MboRemote chng, Date duedate, Date opendate)
			throws MXException, RemoteException {
		// define constants here
		final String METHOD = "callPmpRel";
		// One flag set that skips validation, field actions and access checks, used for the spec
		// values, the status change and every related-record field.
		final long nxfd = NOVALIDATION | NOACTION | NOACCESSCHECK;
		PmChgLogHelper.debugEntry(CLASS, "enteringcallPmpRel", "");

		final MXServer mxserver = MXServer.getMXServer();
		final UserInfo userinfo = mxserver.getSystemUserInfo();
		// params is read by position, so it needs at least four entries: classification id, change
		// attribute id, release attribute id and description.
		final String classification = params[0];
		final String targetChgAttr = params[1];
		final String targetRelAttr = params[2];
		final String description = params[3];

		final PmComSRSetRemote requestSet = (PmComSRSetRemote) mxserver
				.getMboSet("PMCOMSR", userinfo);
		final MboSetRemote changeMboSet = mxserver.getMboSet("WOCHANGE",
				userinfo);
		// The finally block closes both sets even when a step throws; requests saved in earlier
		// passes stay saved.
		try {

			// look up the change to get its communication type
			final String querywhere = "wonum=:1";
			final SqlFormat sqf = new SqlFormat(userinfo, querywhere);
			// Only changes[0] is looked up, so every request gets that change's communication
			// type, and changes must not be empty.
			sqf.setObject(1, "WOCHANGE", "wonum", changes[0]);
			final String whereClause = sqf.format();
			PmChgLogHelper.debugNote(CLASS, "callPmpRel", "whereClause"
					+ "=" + whereClause);
			changeMboSet.reset();
			changeMboSet.setWhere(whereClause);

			final MboRemote changeMbo = changeMboSet.moveFirst();
			final Vector comTypes = changeMbo.getMboDataSet("PMCHGCOMTYPE");

			// The first PMCHGCOMTYPE entry is read once and its value is reused for every request
			// in the loop.
			final MboRemote synonymDomain = (MboRemote) comTypes.get(0); // get the
			// first
			// synonym
			final String comTypeValue = synonymDomain.getString("value");
			// siteId is indexed in step with changes and must be at least as long; a null site
			// leaves the request's own site value. For example, changes {"C1","C2"} give two
			// requests.
			for (int i = 0; i < changes.length; i++) {
				final PmComSR request = (PmComSR) requestSet.add();
				if (siteId[i] != null) {
					request.setValue("siteid", siteId[i]);
				}
				if (opendate != null)
					request.setValue("reportdate", opendate);
				if (duedate != null)
					request.setValue("targetfinish", duedate);
				if (description != null)
					request.setValue("description", description);
				request.setValue("classstructureid", classification);
				final SpecificationMboSetRemote classSpecSet = (SpecificationMboSetRemote) request
						.getMboSet("TICKETSPECCLASS");

				MboRemote classSpec;
				// Walks the request's TICKETSPECCLASS rows. The row whose attribute matches
				// targetChgAttr gets this change's number, and the row matching targetRelAttr gets
				// the release, but only when release is not null.
				for (int mboIndex = 0; (classSpec = classSpecSet.getMbo(mboIndex)) != null; mboIndex++) {
					final String assetattrid = classSpec.getString("assetattrid");
					if (assetattrid.equals(targetChgAttr))
						classSpec.setValue("tablevalue", changes[i], nxfd);
					else if (release != null && assetattrid.equals(targetRelAttr))
						classSpec.setValue("tablevalue", release, nxfd);
				}
				// set the communication type of the request
				request.setValue("pmcomtype", comTypeValue);

				// now set the requested by name
				final UserInfo user = chng.getUserInfo();
				// The reporter comes from the user of the chng record, not from the system user
				// that opened the sets.
				request.setValue("reportedbyid", user.getLoginID());
				request.setValue("reportedbyname", user.getLoginUserName());
				// The internal QUEUED status is mapped through the translator to its external
				// synonym before the status change.
				final String QUEUED = mxserver.getMaximoDD().getTranslator()
						.toExternalDefaultValue("SRSTATUS", "QUEUED", request);
				request.changeStatus(QUEUED, mxserver.getDate(), "", nxfd);
				
				// Saving inside the loop stores each request on its own, so a failure on a later
				// change does not drop the earlier requests.
				requestSet.save();

				// now set up the related record tab
				final RelatedRecordSetRemote relatedrecset = (RelatedRecordSet) request
						.getMboSet("RELATEDRECORD");
				// The new related record has the request's ticketid with the SR class on one side,
				// and the change number with changeClass on the other. The request's site and org
				// are copied, and the relation type is ORIGINATOR.
				final RelatedRecord relatedrec = (RelatedRecord) relatedrecset.add();
				relatedrec.setValue("recordkey", request.getString("ticketid"),
						nxfd);
				final String sr = mxserver.getMaximoDD().getTranslator()
						.toExternalDefaultValue("TKCLASS", "SR", request);
				relatedrec.setValue("class", sr, nxfd);

				relatedrec.setValue("relatedreckey", changes[i], nxfd);
				// now set relatedrecclass to the class of the change
				relatedrec.setValue("relatedrecclass", changeClass, nxfd);
				relatedrec.setValue("relatedrecsiteid", request
						.getString("siteid"), nxfd);
				relatedrec.setValue("relatedrecorgid", request.getString("orgid"),
						nxfd);
				final String originator = mxserver.getMaximoDD().getTranslator()
						.toExternalDefaultValue("RELATETYPE", "ORIGINATOR",
								relatedrec);
				relatedrec.setValue("relatetype", originator, nxfd);

				relatedrecset.save();

			}
		} finally {
			changeMboSet.close();
			requestSet.close();
		}
		PmChgLogHelper.debugExit(CLASS, "exiting callPmpRel", "");
	}
}
