package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.app.ticket.Ticket;
import psdi.app.workorder.WOChange;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Workflow action that sets the pmchgrelstate of the related change records to the SUCCESS value
 * of the PMCHGRSTYPE domain.
 */
public class PmChgRelSUCCESS implements ActionCustomClass, MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	private final static Class CLASS = PmChgRelSUCCESS.class;

	public final static String SUCCESS_ACTION = "PMCHG_REL_SUCCESS";

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		setPMCHGRELSTATE(mbo, params, "SUCCESS");
	}

	/**
	 * Shared by the release-state actions; status is an internal PMCHGRSTYPE value and is
	 * translated to the external value before being stored. Other MBO types are ignored.
	 */
	public static void setPMCHGRELSTATE(MboRemote mbo, Object[] params,
			String status) throws MXException, RemoteException {

		MboRemote chng = null;
		String whereClause = null;
		MXServer mxserver = MXServer.getMXServer();

		if (mbo instanceof Ticket) {

			// multiple higher level Changes
			MboSetRemote specSet = mbo.getMboSet("PMCHGTARGETCHANGE");

			// No target changes means there is nothing to update.
			if (specSet.count() == 0) {

				return;

			}// if end

			UserInfo userinfo = mbo.getUserInfo();

			SqlFormat sqf2 = new SqlFormat(userinfo, "wonum=:1 and siteid=:2");

			MboRemote spec;

			// getMbo returns null past the end of the set, which ends the loop.
			for (int i = 0; (spec = specSet.getMbo(i)) != null; i++) {

				sqf2.setObject(1, "WOCHANGE", "wonum", spec
						.getString("tablevalue"));

				sqf2.setObject(2, "WOCHANGE", "siteid", mbo
						.getString("siteid"));

				// The relationship name carries the index so that each target change gets its own
				// set instead of reusing the previous query.
				MboSetRemote chngSet = mbo.getMboSet("changeset" + i,
						"WOCHANGE", sqf2.format());

				// An unmatched target is skipped, so any targets after it are still updated.
				if (chngSet.isEmpty()) {

					continue;

				}// if end

				chng = chngSet.getMbo(0);

				// Set the PMCHGRELSTATE value.

				String result = mxserver.getMaximoDD().getTranslator()
						.toExternalDefaultValue("PMCHGRSTYPE", status, chng);

				// Flag 11 is the same access-check flag value used for every system-set field in
				// these classes.
				chng.setValue("pmchgrelstate", result, 11L);

			}// for end

		}// if end

		else if (mbo instanceof WOChange) {

			// Queries a separate set to confirm the stored record for this wonum and site exists;
			// the value is written on the processed record itself.
			MboSetRemote chngSet = mbo.getMboSet("$PMCHGSELF", "WOCHANGE", "");

			// this is the first change in chngSet.

			UserInfo userinfo = mbo.getUserInfo();

			String querywhere = "wonum=:1 and siteid=:2";

			SqlFormat sqf2 = new SqlFormat(userinfo, querywhere);

			sqf2.setObject(1, "WOCHANGE", "wonum", mbo.getString("wonum"));

			sqf2.setObject(2, "WOCHANGE", "siteid", mbo.getString("siteid"));

			whereClause = sqf2.format();

			chngSet.setWhere(whereClause);

			// reset is needed so the new where clause takes effect before the set is read.
			chngSet.reset();

			if (chngSet.isEmpty()) {

				return;

			}// if end

			chng = mbo;

			// Set the PMCHGRELSTATE value.

			String result = mxserver.getMaximoDD().getTranslator()
					.toExternalDefaultValue("PMCHGRSTYPE", status, chng);

			chng.setValue("pmchgrelstate", result, 11L);

		}// else if end

	}// setPMCHGRELSTATE end

}// class end
