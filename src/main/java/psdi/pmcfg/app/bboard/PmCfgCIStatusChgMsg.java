/*
 * Collects the CI records that match a bulletin-board escalation and posts their number, status
 * and status date as one bulletin board message. applyCustomAction wraps processAction in debug
 * entry and exit traces. processAction reads escalation PMCFGBBESC and its reference point, joins
 * their conditions into a where clause evaluated against the triggering record, and builds the
 * message one line per CI. It then hands the text to writeToBB, which adds and saves a
 * BULLETINBOARD record as the system user with a 30-day expiry.
 */
package psdi.pmcfg.app.bboard;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.app.ci.CI;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

@SuppressWarnings("rawtypes")
public class PmCfgCIStatusChgMsg implements ActionCustomClass, MboConstants {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";//$NON-NLS-1$
    private static final Class CLASS = PmCfgCIStatusChgMsg.class;

    public void applyCustomAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {

	final String METHOD_NAME = "applyCustomAction";
	PmCfgLogHelper.debugEntry(CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	processAction(mbo, parameters);

	PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, ""); //$NON-NLS-1$
    }

    private void processAction(MboRemote mbo, Object[] parameters) throws MXException, RemoteException {

	final String METHOD_NAME = "processAction";
	PmCfgLogHelper.debugEntry(CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	// Only CI records are handled (the CI object's and PMCFGCI's over its table); other mbos are ignored without error.
	if (mbo instanceof CI) {
	    final String ESC = "PMCFGBBESC";
	    MboRemote esc = PmCfgUtil.getUniqueMbo(mbo, "ESCALATION", "ESCALATION", ESC);
		String esc_sql = esc.getString("condition");
		String esc_obj = esc.getString("objectname");
		MboRemote escRefPt = PmCfgUtil.getUniqueMbo(mbo, "ESCREFPOINT", "ESCALATION", ESC);
		String refePt_sql = (escRefPt != null) ? escRefPt.getString("EVENTCONDITION") : null;
			// An empty condition becomes 1=1 so the AND below always forms valid SQL; when both
			// are empty, every CI is selected.
			esc_sql = (esc_sql == null || esc_sql.length() == 0) ? "1=1" : esc_sql;
		refePt_sql = (refePt_sql == null || refePt_sql.length() == 0) ? "1=1" : refePt_sql;
		// A message is built only for an escalation defined on the CI object; for any other
		// object, nothing is posted.
		if ("CI".equalsIgnoreCase(esc_obj)) {
			int i = 0;
			MboRemote CI = null;
			StringBuffer msg = new StringBuffer();
			// SqlFormat resolves bound attribute references in the clause against the triggering
			// record before the query runs.
			SqlFormat sqf = new SqlFormat(mbo, esc_sql + " AND " + refePt_sql);
			MboSetRemote cis = mbo.getMboSet("$CI", "CI", sqf.format());
			msg.append(PmCfgUtil.getMaxMessage("bboard", "msg", null) + "\n");
			// getMbo returns null past the last row, which ends the loop; each line reads label
			// CINUM | label status | label status date.
			while ((CI = cis.getMbo(i++)) != null) {
				msg.append(PmCfgUtil.getMaxMessage("bboard", "cinum", null) + " " + CI.getString("CINUM") + " | "
						+ PmCfgUtil.getMaxMessage("bboard", "statuschange", null) + " " + CI.getString("status")
						+ " | " + PmCfgUtil.getMaxMessage("bboard", "statusdate", null) + " "
						+ CI.getDate("statusdate") + "\n");
			}
			// The header line is always appended first, so msg is never empty here and a bulletin
			// is added even when no CI matched.
			writeToBB(mbo, msg.toString());
			PmCfgLogHelper.debugNote(CLASS, METHOD_NAME, "Email is send to inform that the escalation finds CI status changes");
		}
	}

	PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, ""); //$NON-NLS-1$
    }

    private void writeToBB(MboRemote mbo, String msg) throws MXException, RemoteException {
	
	final String METHOD_NAME = "writeToBB";
	PmCfgLogHelper.debugEntry(CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	
	// Get the current server instance.
	MXServer maxserver = MXServer.getMXServer();
	// The system user is needed to get the bulletin board set below.
	UserInfo maxuserinfo = maxserver.getSystemUserInfo();
	
	//
	// Do the Bulletin Board Add
	//

	// Expire the bulletin board after 30 days
	int      bbExpireDays = 30;
	// The expiry uses the server date; calendar arithmetic rolls over month ends, so day 5 of a
	// 31-day month becomes day 4 of the next month.
	Date     dt           = maxserver.getDate();
	GregorianCalendar cal = new GregorianCalendar();
	cal.setTime(dt);
	cal.add(GregorianCalendar.DATE, bbExpireDays);
	Date expireDate  = cal.getTime();

	if (msg != null && msg.length() > 0) {
		// get the BULLETINBOARD set as the system user
		MboSetRemote maxbboardset = maxserver.getMboSet("BULLETINBOARD",maxuserinfo);
		//
		// add Bulletin Board message
		//
		MboRemote maxbulletinboard = maxbboardset.add(11L);
		maxbulletinboard.setValue("SUBJECT", PmCfgUtil.getMaxMessage("bboard", "subject", null), 11L);
		maxbulletinboard.setValue("MESSAGE", msg, 11L);
		maxbulletinboard.setValue("EXPIREDATE", expireDate, 11L);
		// Saving the set commits the new bulletin record; nothing is written before this call.
		maxbboardset.save();
	    }
		PmCfgLogHelper.debugExit(CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}
}
