/*
 * Supplies the requirements of the work order's management plan whose required instance state
 * stands for SELFORDEL or SELFORMOD. The plan is the first row of the PMZHB@PMZHBSMPLN
 * relationship on the application bean's Mbo. The filtered set is read from the plan under the
 * requirement object's name with _SEL appended.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ManagementPlanSelectionRequirementsTable extends DataBean {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ManagementPlanSelectionRequirementsTable.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;
		final MboRemote wo = app.getAppBean().getMbo();
		final ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) wo
				.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
		// The plan's unique id is compared unquoted as a number. The subquery collects every
		// external value in the PMZHBSMPTRTY synonym domain whose internal maxvalue is SELFORDEL
		// or SELFORMOD, so any synonym of either state matches.
		final String whereClause = SCMBO.A_PMZHBSMPTR.PMZHBSMPLNID + " = "
				+ managementPlan.getUniqueIDValue() + " and "
				+ SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE
				+ " in (select value from synonymdomain where domainid ='"
				+ "PMZHBSMPTRTY"
				+ "' and (maxvalue='"
				+ RequiredInstanceState.SELFORDEL + "' or maxvalue = '"
				+ RequiredInstanceState.SELFORMOD + "'))";
		LogHelper.debugNote(LOGGER, CLASS, methodName,
				"Where clause for selection: " + whereClause);
		// The _SEL suffix gives this filtered set a relationship name of its own, separate from
		// one named after the object alone.
		mboSet = managementPlan.getMboSet(SCMBO.PMZHBSMPTR.PMZHBSMPTR + "_SEL",
				SCMBO.PMZHBSMPTR.PMZHBSMPTR.toString(), whereClause);
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}
}
