/*
 * Records a link between a record and its survey item when the action runs, unless that link
 * already exists. It first reads the item and survey id set up for the record's class in
 * SURVEY_ITEMID. It then scans SURVEYRELAPP for a row with the same class, key and item, and adds
 * and saves a new row only when none matches. Records whose MBO name is PMSCMR take their key from
 * mrnum and their user from requestedby; all others use ticketid, class and reportedby.
 */
package com.ibm.tsd.util;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmTktSurveyAction implements ActionCustomClass, MboConstants {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);

	private static final Class CLASS = PmTktSurveyAction.class;

	public PmTktSurveyAction() {
	}

	/**
	 * Both branches open their sets under the system user rather than the caller, and each normal
	 * return path closes every set it opened.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		comLogger.debugEntry(CLASS, "applyCustomAction", "");
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		String instanceclass = mbo.getName();
		comLogger.debugNote(CLASS, "applyCustomAction", "mbo classname" + mbo.getClass().getName());
		// Matches the MBO name ignoring case; the name itself then serves as the record class for
		// the lookup, the duplicate check and the new link.
		if (instanceclass.equalsIgnoreCase("PMSCMR")) {
			MboSetRemote surveyRelAppSet = mxserver.getMboSet("SURVEYRELAPP", userinfo);
			String mrid = mbo.getString("mrnum");
			String mrclass = mbo.getName();
			SqlFormat sqlformatci = new SqlFormat("RECORDCLASS=:1");
			sqlformatci.setObject(1, "SURVEY_ITEMID", "RECORDCLASS", mrclass.toUpperCase());
			MboSetRemote itemSurveySet = mxserver.getMboSet("SURVEY_ITEMID", userinfo);
			itemSurveySet.setWhere(sqlformatci.format());
			itemSurveySet.reset();
			// These stay empty when no SURVEY_ITEMID row exists for the class, so the duplicate
			// check and the new link then use an empty item id; if several rows match, only the
			// first is used.
			String itemid = "";
			String sid = "";
			if (!itemSurveySet.isEmpty()) {
				MboRemote itemSurvey = itemSurveySet.getMbo(0);
				itemid = itemSurvey.getString("ITEMID");
				sid = itemSurvey.getString("SID");
			}
			itemSurveySet.close();

			boolean blnSurveytkt = false;
			MboRemote stktmbo;
			// Walks the whole SURVEYRELAPP set, which has no where clause applied; the first row
			// matching class, key and item ends the scan.
			for (int i = 0; (stktmbo = surveyRelAppSet.getMbo(i)) != null; i++) {
				if (stktmbo.getString("recordclass").equals(mrclass) && stktmbo.getString("recordkey").equals(mrid)
						&& stktmbo.getString("itemid").equals(itemid)) {
					blnSurveytkt = true;
					break;
				}
			}

			if (blnSurveytkt) {
				surveyRelAppSet.close();
				return;
			}

			// Reached only when no matching link was found, so running the action again for a
			// record whose link was already saved adds no second row.
			Mbo surveyRelApp = (Mbo) surveyRelAppSet.add();
			String strUser = mbo.getString("requestedby");
			surveyRelApp.setValue("recordkey", mrid, 11L);
			surveyRelApp.setValue("recordclass", mrclass, 11L);
			surveyRelApp.setValue("itemid", itemid, 11L);
			surveyRelApp.setValue("userid", strUser, 11L);

			surveyRelAppSet.save();
			surveyRelAppSet.close();

			comLogger.debugExit(CLASS, "applyCustomAction", "Suvey to ticket link created: " + mrid);
			comLogger.debugExit(CLASS, "applyCustomAction", "Exiting ...");
			return;
		}

		MboSetRemote surveyRelAppSet = mxserver.getMboSet("SURVEYRELAPP", userinfo);
		String ticketid = mbo.getString("ticketid");
		String ticketclass = mbo.getString("class");
		SqlFormat sqlformatci = new SqlFormat("RECORDCLASS=:1");
		sqlformatci.setObject(1, "SURVEY_ITEMID", "RECORDCLASS", ticketclass.toUpperCase());
		MboSetRemote itemSurveySet = mxserver.getMboSet("SURVEY_ITEMID", userinfo);
		itemSurveySet.setWhere(sqlformatci.format());
		itemSurveySet.reset();
		String itemid = "";
		String sid = "";
		if (!itemSurveySet.isEmpty()) {
			MboRemote itemSurvey = itemSurveySet.getMbo(0);
			itemid = itemSurvey.getString("ITEMID");
			sid = itemSurvey.getString("SID");
		}
		itemSurveySet.close();

		boolean blnSurveytkt = false;
		MboRemote stktmbo;
		for (int i = 0; (stktmbo = surveyRelAppSet.getMbo(i)) != null; i++) {
			if (stktmbo.getString("recordclass").equals(ticketclass) && stktmbo.getString("recordkey").equals(ticketid)
					&& stktmbo.getString("itemid").equals(itemid)) {
				blnSurveytkt = true;
				break;
			}
		}

		if (blnSurveytkt) {
			surveyRelAppSet.close();
			return;
		}

		Mbo surveyRelApp = (Mbo) surveyRelAppSet.add();
		String strUser = mbo.getString("reportedby");
		surveyRelApp.setValue("recordkey", ticketid, 11L);
		surveyRelApp.setValue("recordclass", ticketclass, 11L);
		surveyRelApp.setValue("itemid", itemid, 11L);
		// Unlike the PMSCMR branch, this branch also stores the survey id on the link.
		surveyRelApp.setValue("sid", sid, 11L);
		surveyRelApp.setValue("userid", strUser, 11L);

		surveyRelAppSet.save();
		surveyRelAppSet.close();

		comLogger.debugExit(CLASS, "applyCustomAction", "Suvey to ticket link created: " + ticketid);
		comLogger.debugExit(CLASS, "applyCustomAction", "Exiting ...");

	}

}
