package com.ibm.tsd.pmsol.app;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.tsd.app.ticket.PmtcoTicketSol;
import com.ibm.tsd.util.TsdLogHelper;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * The solution crontasks' work: the ranking of solutions from their users' rankings, and the
 * solutions considered on a ticket that the ticket went on to apply.
 */
public class SrmSolutionUtil {

	private static final TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<SrmSolutionUtil> CLASSNAME = SrmSolutionUtil.class;

	/**
	 * Sets the RANKING of each solution ranked since the last run (every solution ranked, without
	 * one) to the average of all the user rankings (SOLNSURVEY.USERRANKING) it has.
	 */
	public static void updateSolutionsRanking(Date lastRun) {
		final String METHOD = "updateSolutionsRanking";
		MboSetRemote surveys = null;
		try {
			MXServer server = MXServer.getMXServer();
			UserInfo system = server.getSystemUserInfo();
			surveys = server.getMboSet("SOLNSURVEY", system);
			Map<String, Boolean> ranked = new LinkedHashMap<String, Boolean>();
			MboRemote survey;
			for (int i = 0; (survey = surveys.getMbo(i)) != null; i++) {
				if (lastRun == null || (!survey.isNull("viewdate") && survey.getDate("viewdate").after(lastRun)))
					ranked.put(survey.getString("solutionid"), Boolean.TRUE);
			}
			for (String solutionId : ranked.keySet()) {
				double sum = 0;
				int count = 0;
				for (int i = 0; (survey = surveys.getMbo(i)) != null; i++) {
					if (solutionId.equals(survey.getString("solutionid")) && !survey.isNull("userranking")) {
						sum += survey.getDouble("userranking");
						count++;
					}
				}
				MboSetRemote solutions = server.getMboSet("SOLUTION", system);
				try {
					SqlFormat sqf = new SqlFormat(system, "solution = :1");
					sqf.setObject(1, "SOLUTION", "SOLUTION", solutionId);
					solutions.setWhere(sqf.format());
					MboRemote solution = solutions.getMbo(0);
					if (solution != null && count > 0) {
						solution.setValue("ranking", sum / count, 11L);
						solutions.save();
					}
				} finally {
					solutions.close();
				}
			}
		} catch (Exception e) {
			comLogger.logException(CLASSNAME, METHOD, e);
		} finally {
			if (surveys != null) {
				try {
					surveys.close();
				} catch (Exception e) {
					comLogger.logException(CLASSNAME, METHOD, e);
				}
			}
		}
	}

	/**
	 * Marks SUCCESS the solutions that a ticket's solution history holds as considered and that
	 * the ticket then applied, with the date and user the ticket applied it.
	 */
	public static void updateSolutionAppliedTicket(UserInfo userInfo) {
		final String METHOD = "updateSolutionAppliedTicket";
		try {
			MXServer server = MXServer.getMXServer();
			MboSetRemote history = server.getMboSet("PMTCOTICKETSOL", userInfo != null ? userInfo : server.getSystemUserInfo());
			SqlFormat sqf = new SqlFormat(server.getSystemUserInfo(), "status = :1");
			sqf.setObject(1, "PMTCOTICKETSOL", "STATUS", PmtcoTicketSol.CONSIDERSTATUS);
			history.setWhere(sqf.format());
			MboRemote row;
			for (int i = 0; (row = history.getMbo(i)) != null; i++) {
				MboSetRemote tickets = row.getMboSet("TICKET");
				MboRemote ticket = tickets.getMbo(0);
				if (ticket != null && row.getString("solution").equals(ticket.getString("solution"))) {
					row.setValue("status", PmtcoTicketSol.SUCCESSSTATUS, 11L);
					if (!ticket.isNull("pmcosolapplieddate"))
						row.setValue("applieddate", ticket.getDate("pmcosolapplieddate"), 11L);
					if (!ticket.isNull("pmcosolappliedby"))
						row.setValue("appliedby", ticket.getString("pmcosolappliedby"), 11L);
				}
			}
			history.save();
		} catch (Exception e) {
			comLogger.logException(CLASSNAME, METHOD, e);
		}
	}
}
