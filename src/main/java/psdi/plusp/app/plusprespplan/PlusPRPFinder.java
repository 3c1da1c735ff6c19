/*
 * Applies a service agreement to a record, using the first candidate that getFilteredSA returns.
 * It first rejects a record whose status is closed or that already holds this agreement. It then
 * copies the agreement's job plan and ticket template onto the record where their status, site and
 * org allow. The agreement's stoprpifjportt flag decides whether a job plan or template that
 * cannot be applied throws an error or only adds a warning to the agreement's set. On success the
 * record stores the agreement number, a PLUSPRPRECORDS row is added, and the agreement's first
 * escalation gets a condition selecting all linked records and a task posted for after commit.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.ticket.TKTemplateRemote;
import psdi.app.ticket.TKTemplateSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.Translate;
import psdi.plusp.app.escalation.PlusPEscalationSetRemote;
import psdi.plusp.app.escalation.engine.PlusPEscalationTask;
import psdi.plusp.app.pluspserviceagree.PlusPFinder;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Relies on the inherited getFilteredSA to supply candidate agreements in the order they are
 * tried.
 */
public class PlusPRPFinder extends PlusPFinder {

	/**
	 * Finds the appropriate Service Agreement for the given Response
	 * Plan and Applies it. The Service Agreement we are interested
	 * in has an "applies to" matching that of the Response Plan.
	 */
	public synchronized String[] applyRP(MboSet sa, MboRemote rp)
			throws MXException, RemoteException {
		// A null record returns null rather than throwing, so callers must handle a null result.
		if (rp == null) {
			return null;
		}

		boolean appliesToJP = false;
		MboRemote matchingSa = null;
		boolean stop = false;

		// check for close
		Translate translate = MXServer.getMXServer().getMaximoDD()
				.getTranslator();
		// The super type chooses the closed-record message text (Sales Order or the record name)
		// and, at the end, which escalation condition is built.
		String appliesTo = PlusPSLAUtil.getSuperType(rp);
		boolean appliesToSalesOrder = appliesTo.equals("PLUSPSALESORDER");

		// The record can take a job plan only when its object defines a JPNUM attribute; this flag
		// gates every job-plan step below.
		appliesToJP = PlusPSLAUtil.getLocalMboSetInfo(rp).getMboValueInfo(
				"JPNUM") != null;

		// The status is translated to its internal value and upper-cased, so any internal value
		// starting with CLOSE blocks the apply.
		String rpStatus = translate.toInternalString(
				((StatefulMboRemote) rp).getStatusListName(),
				rp.getString("status"), rp).toUpperCase();
		if (rpStatus.startsWith("CLOSE")) {
			String[] paramValues = new String[1];
			paramValues[0] = appliesToSalesOrder ? "Sales Order"
					: rp.getName();
			if (BidiUtils.isBidiEnabled()) {
				paramValues[0] = BidiUtils.buildAndPush("", "", paramValues[0],
						rp.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("pluspservprov",
					"rpSubjectClosed", paramValues);
		}
		// Get filtered SA
		List filteredSAList = getFilteredSA(sa, rp);
		// Only the first filtered agreement is used; the rest are ignored.
		if (!filteredSAList.isEmpty()) {
			matchingSa = (MboRemote) filteredSAList.get(0);
		}

		// No candidate at all is an error, not a silent no-op.
		if (matchingSa == null) {
			throw new MXApplicationException("pluspservprov", "rpNotFound");
		}

		String saNum = matchingSa.getString("sanum");
		String[] returnVal = new String[1];
		returnVal[0] = saNum;

		// The field that holds the applied agreement is responseplan when the record's set defines
		// it, otherwise pluspresponseplan; the same name is written near the end.
		String existingRPName = "responseplan";
		if (rp.getThisMboSet().getMboValueInfoStatic(existingRPName) == null) {
			existingRPName = "pluspresponseplan";
		}

		// Re-applying the agreement the record already holds is rejected before anything is
		// changed.
		if (!rp.isNull(existingRPName)
				&& rp.getString(existingRPName).equals(saNum)) {
			String name = saNum;
			if (BidiUtils.isBidiEnabled()) {
				name = BidiUtils.buildAndPush(name, rp.getUserInfo()
						.getLangCode());
			}

			throw new MXApplicationException("pluspresp", "rpAlreadyApplied",
					new String[] { name });
		}

		MboRemote jp = null;
		String jpStatus = null;

		// Revisions whose status maps to the PNDREV synonym are excluded, and the highest
		// pluscrevnum sorts first, so jp is the newest such revision or null.
		if (matchingSa.isNull("applyjobplan") == false) {
			MboSetRemote jpset = matchingSa.getMboSet("APPLYJOBPLAN");
			jpset.setWhere("status not in (select value from synonymdomain "
					+ "where domainid = 'JOBPLANSTATUS' and maxvalue = " + "'"
					+ "PNDREV')");
			jpset.setOrderBy("pluscrevnum desc");
			jpset.reset();
			jp = jpset.getMbo(0);
			if (jp != null) {
				// jpStatus stays null when there is no job plan, so every ACTIVE comparison below
				// fails and a missing plan is handled like an inactive one.
				jpStatus = translate.toInternalString("JOBPLANSTATUS", jp
						.getString("STATUS"));
			}
		}

		// When stop is set, each job-plan or template failure below throws instead of adding a
		// warning.
		stop = matchingSa.getBoolean("stoprpifjportt");

		// Check if it is going to fail and if it has to fail.....
		if (stop) {
			String[] paramValues = new String[1];
			paramValues[0] = saNum;
			if (BidiUtils.isBidiEnabled()) {
				paramValues[0] = BidiUtils.buildAndPush(matchingSa.getName(),
						"sanum", paramValues[0], matchingSa.getUserInfo()
								.getLangCode());
			}

			// With stop set, this fails before anything is written if the job plan is not ACTIVE
			// or the record already has a jpnum.
			if (appliesToJP) {
				if (!matchingSa.isNull("applyjobplan")) {
					if (!"ACTIVE".equals(jpStatus)
							|| !rp.isNull("jpnum")) {
						throw new MXApplicationException("pluspresp",
								"applyFailedJP", paramValues);
					}
				}
			}

			// With stop set, a configured template fails early if the record already has a
			// templateid.
			if (!matchingSa.isNull("applytktemplate")) {
				if (!rp.isNull("templateid")) {
					throw new MXApplicationException("pluspresp",
							"applyFailedTK", paramValues);
				}
			}
		}

		// A null siteid or orgid on the job plan matches any record; otherwise it must equal the
		// record's value.
		String rpSiteId = rp.getString("siteid");
		String rpOrgId = rp.getString("orgid");
		// if the job plan status is anything except ACTIVE or there is
		// already a jp, then we do not add the JP to the RP.
		if (!stop && appliesToJP && !matchingSa.isNull("applyjobplan")
				&& (!"ACTIVE".equals(jpStatus) || !rp.isNull("jpnum"))) {
			((MboSet) matchingSa.getThisMboSet())
					.addWarning(new MXApplicationException("pluspresp",
							"failedJP"));
		} else if (appliesToJP && !matchingSa.isNull("applyjobplan")) {
			// The job plan is set only when it exists and both its site and org match or are null.
			// For example, a plan with siteid null and the record's orgid is applied. Any other
			// case takes the else branch.
			if (jp != null
					// it has the same siteid as the rp
					// or siteids do not matter
					&& (jp.isNull("siteid") || jp.getString("siteid").equals(
							rpSiteId))
					// it has the same orgid as the rp
					// or orgids do not matter
					&& (jp.isNull("orgid") || jp.getString("orgid").equals(
							rpOrgId))) {
				try {
					// setValue can still fail through the record's own validation; the catch turns
					// that into the stop error or a failedJP warning.
					rp.setValue("jpnum", matchingSa
							.getString("applyjobplan"));
				} catch (MXException me) {
					if (stop == true) {
						String[] paramValues = new String[1];
						paramValues[0] = saNum;
						if (BidiUtils.isBidiEnabled()) {
							paramValues[0] = BidiUtils
									.buildAndPush(matchingSa
											.getName(), "sanum",
											paramValues[0],
											matchingSa
													.getUserInfo()
													.getLangCode());
						}

						throw new MXApplicationException("pluspresp",
								"applyFailedJP", paramValues);
					}
					((MboSet) matchingSa.getThisMboSet())
							.addWarning(new MXApplicationException(
									"pluspresp", "failedJP"));
				}
			} else {
				if (stop == true) {
					String[] paramValues = new String[1];
					paramValues[0] = saNum;
					if (BidiUtils.isBidiEnabled()) {
						paramValues[0] = BidiUtils
								.buildAndPush(matchingSa.getName(),
										"sanum", paramValues[0],
										matchingSa.getUserInfo()
												.getLangCode());
					}

					throw new MXApplicationException("pluspresp",
							"applyFailedJP", paramValues);
				}
				((MboSet) matchingSa.getThisMboSet())
						.addWarning(new MXApplicationException(
								"pluspresp", "failedJP"));
			}
		}

		// Without stop, a record that already has a templateid keeps it and only gets a warning;
		// otherwise the configured template is looked up and applied.
		if (!stop && !matchingSa.isNull("applytktemplate")
				&& !rp.isNull("templateid")) {
			((MboSet) matchingSa.getThisMboSet())
					.addWarning(new MXApplicationException("pluspresp",
							"failedTK"));
		} else if (!matchingSa.isNull("applytktemplate")) {
			// applyTemplate is reached through the TicketRemote view of the record.
			TicketRemote rpTicket = (TicketRemote) rp;
			TKTemplateSetRemote templ = (TKTemplateSetRemote) rp
					.getMboSet("TKTEMPLATE");
			// The TKTEMPLATE relation is re-filtered to the agreement's applytktemplate value,
			// bound through SqlFormat, and reset so that getMbo(0) reads the new result.
			templ.setWhere(new SqlFormat(matchingSa,
					"templateid=:applytktemplate").format());
			templ.reset();
			// getMbo(0) is null when no template matches. The check below also requires a non-null
			// record orgid and compares no site, unlike the job plan.
			TKTemplateRemote template = (TKTemplateRemote) templ
					.getMbo(0);

			// the template must have the same orgid as the rp
			// or orgids do not matter
			if (template != null
					&& !rp.isNull("orgid")
					&& (template.isNull("orgid") || template
							.getString("orgid").equals(rpOrgId))) {
				// set the template on the rp.
				try {
					rpTicket.applyTemplate(template);
				} catch (MXException me) {
					if (stop == true) {
						String[] paramValues = new String[1];
						paramValues[0] = saNum;
						if (BidiUtils.isBidiEnabled()) {
							paramValues[0] = BidiUtils.buildAndPush(
									matchingSa.getName(), "sanum",
									paramValues[0], matchingSa
											.getUserInfo()
											.getLangCode());
						}

						throw new MXApplicationException("pluspresp",
								"applyFailedTK", paramValues);
					}
					((MboSet) matchingSa.getThisMboSet())
							.addWarning(new MXApplicationException(
									"pluspresp", "failedTK"));
				}
			} else {
				if (stop == true) {
					String[] paramValues = new String[1];
					paramValues[0] = saNum;
					if (BidiUtils.isBidiEnabled()) {
						paramValues[0] = BidiUtils.buildAndPush(
								matchingSa.getName(), "sanum",
								paramValues[0], matchingSa
										.getUserInfo().getLangCode());
					}

					throw new MXApplicationException("pluspresp",
							"applyFailedTK", paramValues);
				}
				((MboSet) matchingSa.getThisMboSet())
						.addWarning(new MXApplicationException(
								"pluspresp", "failedTK"));
			}
		}

		// The applied agreement is written only after every stop check has passed.
		rp.setValue(existingRPName, saNum, 3L);

		// The escalation conditions below select records through rows of this table whose
		// responseplan equals the agreement number.
		MboSetRemote prpSet = rp.getMboSet("PLUSPRPRECORDS");
		MboRemote prprec = prpSet.add(MboConstants.NOACCESSCHECK);
		prprec.setValue("responseplan", saNum, 3L);

		// point the response plan's escalation at the records it has been
		// applied to
		{
			PlusPEscalationSetRemote esls = (PlusPEscalationSetRemote) matchingSa
					.getMboSet("ESCALATION");

			// Only the agreement's first escalation is updated; with none, no condition is set and
			// no task is posted.
			if (esls.count() > 0) {
				// A set flagged NOSAVE is made savable and joined to the record's transaction, so
				// the condition change commits together with the record.
				if (esls.isFlagSet(MboConstants.NOSAVE)) {
					esls.setFlag(MboConstants.NOSAVE, false);
					esls.setMXTransaction(rp.getMXTransaction());
				}
				MboRemote esl = esls.getMbo(0);
				// Both conditions select non-history records linked to this agreement; the sanum
				// is escaped with SqlFormat.getSQLString before it is embedded in the quoted
				// literal.
				String wqCondition = "historyflag=0 and ticketuid in (select prp.ownerid from PLUSPRPRECORDS prp where prp.ownertable= 'TICKET'  and prp.responseplan= '"
						+ SqlFormat.getSQLString(matchingSa.getString("sanum")) + "' )";
				String woCondition = "historyflag=0 and workorderid in (select prp.ownerid from PLUSPRPRECORDS prp where prp.ownertable= 'WORKORDER'  and prp.responseplan= '"
						+ SqlFormat.getSQLString(matchingSa.getString("sanum")) + "' )";
				String condition = "";

				// Only the TICKET super type gets the ticketuid condition; every other type, sales
				// orders included, gets the workorderid one.
				if (PlusPSLAUtil.getSuperType(rp).equals("TICKET")) {
					condition = wqCondition;
				} else {
					condition = woCondition;
				}

				esl.setValueNull("CONDITION", 11L);
				esl.setValue("CONDITION", condition, 11L);

				MXLogger logger = MXLoggerFactory.getLogger("PLUSPRESP");
				// The task carries the PLUSPRESP logger and the agreement's user info and is
				// posted under the escalation's instancename.
				PlusPEscalationTask task = new PlusPEscalationTask();
				task.setLogger(logger);
				task.setUserInfo(matchingSa.getUserInfo());
				esls.postResponsePlanTaskToAfterCommit(task, esl
						.getString("instancename"));
			}
		}

		return returnVal;
	}
}
