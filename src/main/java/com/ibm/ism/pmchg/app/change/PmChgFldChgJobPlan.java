/*
 * Extends the work order job plan field so that, when a job plan is entered on a change, the
 * change's other approvers and its technical and business impact assessments are replaced by those
 * defined on that job plan. action() lets the base class act first. It then clears the three
 * change-side sets and refills them from the first active job plan whose number matches the field
 * value. Work orders that are not PmChgWOChange objects get only the base behaviour.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOJobPlan;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmChgFldChgJobPlan extends FldWOJobPlan {
	private static final Class CLASS = PmChgFldChgJobPlan.class;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgFldChgJobPlan(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		// The base class action runs before any of the copying below.
		super.action();

		PmChgLogHelper
				.debugEntry(
						CLASS,
						"action",
						"Entering and going to bring over the other approvers and impact assessments");
		MboValue jpnum = getMboValue();

		String jpnumString = jpnum.getString();
		PmChgLogHelper
				.debugNote(CLASS, "action", "finding jobplan from mbovalue: "
						+ jpnumString);

		// The field's owning record is the work order being edited, and only a PmChgWOChange takes
		// the copy path.
		Mbo changeMbo = jpnum.getMbo();

		if (changeMbo instanceof PmChgWOChange) {
			// The status filter uses the external value that the translator maps to ACTIVE, so
			// only active job plans with the entered number match.
			String active = getTranslator().toExternalDefaultValue(
					"JOBPLANSTATUS", "ACTIVE");

			SqlFormat formatter = new SqlFormat(changeMbo,
					"jpnum=:1 and status=:2");
			formatter.setObject(1, "JOBPLAN", "JPNUM", jpnumString);
			formatter.setObject(2, "JOBPLAN", "status", active);

			String whereClause = formatter.format();

			// NEWLYADDEDJOBPLAN is a named set on the change, built from the where clause above.
			MboSetRemote jobplanSet = changeMbo.getMboSet("NEWLYADDEDJOBPLAN",
					"JOBPLAN", whereClause);

			int jobplanSetCount = jobplanSet.count();
			PmChgLogHelper.debugNote(CLASS, "action", "count of job plans "
					+ jobplanSetCount);

			MboSetRemote changeOtherApprovers = changeMbo
					.getMboSet("PMCHGOTHERAPPROVERS");
			PmChgLogHelper
					.debugNote(CLASS, "action",
							"Deleting the existing other approvers in the current change");
			// The lists are cleared before the count is checked. A number with no active match,
			// giving a count of 0, leaves the change with no other approvers and no assessments at
			// all.
			changeOtherApprovers.deleteAll();

			MboSetRemote techAssessments = changeMbo
					.getMboSet("PMCHGIATECHASSESMENT");
			MboSetRemote busAssessments = changeMbo
					.getMboSet("PMCHGIABUSASSESMENT");
			PmChgLogHelper
					.debugNote(CLASS, "action",
							"Deleting the existing assessments in the current change");
			techAssessments.deleteAll();
			busAssessments.deleteAll();

			if (jobplanSetCount > 0) {
				// When several active rows share the number, only the first is used.
				MboRemote jobPlan = jobplanSet.getMbo(0);
				PmChgLogHelper.debugNote(CLASS, "action",
						"finding jobplan from relationship: "
								+ jobPlan.getString("JPNUM"));

				MboSetRemote jpOtherApprovers = jobPlan
						.getMboSet("PMCHGJPOTHERAPPROVERS");
				MboSetRemote jpTechAssessments = jobPlan
						.getMboSet("PMCHGJPIATECHASSESSMENT");
				MboSetRemote jpBusAssessments = jobPlan
						.getMboSet("PMCHGJPIABUSASSESSMENT");

				MboRemote jpOtherApproverMbo;

				PmChgLogHelper
						.debugNote(CLASS, "action",
								"Copying the existing other approvers from the job plan");
				// Each loop walks its job plan set until getMbo returns null past the last row,
				// and only the id field is set on each record added to the change.
				for (int i = 0; (jpOtherApproverMbo = jpOtherApprovers.getMbo(i)) != null; i++) {
					MboRemote newOtherApprover = changeOtherApprovers.add();
					PmChgLogHelper.debugNote(CLASS, "action",
							"other approvers description from jobplan: "
									+ jpOtherApproverMbo
											.getString("description"));
					newOtherApprover.setValue("PMCHGJPOTHERAPPROVERSID",
							jpOtherApproverMbo
									.getString("PMCHGJPOTHERAPPROVERSID"));
				}

				MboRemote jpAssessment;
				for (int i = 0; (jpAssessment = jpTechAssessments.getMbo(i)) != null; i++) {
					MboRemote newAssessment = techAssessments.add();
					PmChgLogHelper.debugNote(CLASS, "action",
							"assessment id from jobplan: "
									+ jpAssessment
											.getString("PMCHGJPIAASSESSMENTID"));
					newAssessment.setValue("PMCHGJPIAASSESSMENTID",
							jpAssessment.getString("PMCHGJPIAASSESSMENTID"));
				}

				// Business assessments are copied the same way as technical ones, keyed by the
				// same PMCHGJPIAASSESSMENTID field.
				for (int i = 0; (jpAssessment = jpBusAssessments.getMbo(i)) != null; i++) {
					MboRemote newAssessment = busAssessments.add();
					PmChgLogHelper.debugNote(CLASS, "action",
							"assessment id from jobplan: "
									+ jpAssessment
											.getString("PMCHGJPIAASSESSMENTID"));
					newAssessment.setValue("PMCHGJPIAASSESSMENTID",
							jpAssessment.getString("PMCHGJPIAASSESSMENTID"));
				}

				PmChgLogHelper
						.debugNote(CLASS, "action",
								"Copying the existing areas affected from the job plan");
				

			}
		} else {
			PmChgLogHelper
					.debugNote(CLASS, "action",
							"Skipping the PMChg Business Logic since this is not a Change workorder");
		}

		PmChgLogHelper.debugExit(CLASS, "action",
				"Finished bringing over the job plan");
	}
}
