/*
 * Provides the table of GUI parameters of the management plan linked to the current landscape work
 * order. The table is narrowed to rows that match generated job tasks of the work order's job
 * plan. The job plan id comes from a spec attribute of the work order, and the plan is the first
 * row of a relationship on it. Two where clauses are built as SQL strings, one nested inside the
 * other, and passed to getMboSet on the plan for the PMZHBSMTGP object.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ManagementPlanInputTasksTableBean extends DataBean {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ManagementPlanInputTasksTableBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Returns the GUI parameter set of the management plan, restricted to the
	 * job tasks generated for the job plan of the work order.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;
		// get the app bean's mbo
		final LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) app
				.getAppBean().getMbo();
		// The job plan id is a long and goes unquoted into each JOBPLAN subquery below.
		final long jpId = lswo
				.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID
						.toString());
		final COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS dummy = COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID;

		// get management plan
		final ManagementPlanMboRemote mplan = (ManagementPlanMboRemote) lswo
				.getMboSet("PMZHB" + "@" + SCMBO.PMZHBSMPLN.PMZHBSMPLN + "@"
						+ "PMZHBSMPLNID").getMbo(0);

		// This clause selects generated job tasks whose JPNUM belongs to the job plan, and whose
		// template id appears among GUI parameter rows with that JPNUM. For jpId 7, both inner
		// selects read JOBPLAN WHERE JOBPLANID = 7.
		final String generatedJobTasksWhereClause = SCMBO.A_PMZHBSGJT.JPNUM
				.toString()
				+ " IN "
				+ "(SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = "
				+ jpId
				+ ")"
				+ " AND "
				+ SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString()
				+ " IN "
				+ "(SELECT "
				+ SCMBO.A_PMZHBSMTGP.PMZHBSMPLTID.toString()
				+ " FROM "
				+ SCMBO.PMZHBSMTGP.PMZHBSMTGP.toString()
				+ " WHERE "
				+ SCMBO.A_PMZHBSMTGP.JPNUM.toString()
				+ " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = "
				+ jpId
				+ "))";

		// A GUI parameter row is kept only if its JPNUM, its template id and its job task id each
		// occur among the generated tasks chosen above. The three columns are tested separately,
		// so each may match a different generated task.
		final String allGuiParamsWhereClause = ""
				+ SCMBO.A_PMZHBSMTGP.JPNUM
				+ " in (select "
				+ SCMBO.A_PMZHBSGJT.JPNUM
				+ " from "
				+ SCMBO.PMZHBSGJT.PMZHBSGJT
				+ " where "
				+ generatedJobTasksWhereClause
				+ ") and "
				+ SCMBO.A_PMZHBSMTGP.PMZHBSMPLTID
				+ " in (select "
				+ SCMBO.A_PMZHBSGJT.PMZHBSMPLTID
				+ " from "
				+ SCMBO.PMZHBSGJT.PMZHBSGJT
				+ " where "
				+ generatedJobTasksWhereClause
				+ ") and "
				+ SCMBO.A_PMZHBSMTGP.JOBTASKID
				+ " in (select "
				+ SCMBO.A_PMZHBSGJT.JOBTASKID
				+ " from "
				+ SCMBO.PMZHBSGJT.PMZHBSGJT
				+ " where "
				+ generatedJobTasksWhereClause + ")";

		LogHelper.debugNote(LOGGER, CLASS, "MboSet whereClause: "
				+ allGuiParamsWhereClause, null);

		// The relationship name is the object name itself, so the set is looked up under that name
		// with the filter built here.
		mboSet = mplan.getMboSet(
				SCMBO.PMZHBSMTGP.PMZHBSMTGP.toString(),
				SCMBO.PMZHBSMTGP.PMZHBSMTGP.toString(),
				allGuiParamsWhereClause);

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}
}
