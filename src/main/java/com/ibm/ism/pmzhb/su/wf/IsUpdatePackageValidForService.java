package com.ibm.ism.pmzhb.su.wf;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Workflow condition that checks the workorder's service against the deployment and, on failure,
 * marks the deployment and request as failed.
 */
public class IsUpdatePackageValidForService implements CustomCondition {

	static final String IBM_COPYRIGHT =

	"Licensed Materials - Property of IBM\n" + "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Track the current class */
	private static final Class CLASS = IsUpdatePackageValidForService.class;

	/** 
	 * The logger to use
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Construct an IsUpdatePackageValidForService
	 */
	public IsUpdatePackageValidForService() {
		super();
	}

	/**
	 * Evaluate the condition by validating the passed in LandscapeWorkorder's
	 * service against the update package deployment of its top landscape
	 * workorder. If not valid, the deployment is set to FAILED and the
	 * SR status spec value of the top landscape workorder is updated.
	 * 
	 * The passed in MBO must be a LandscapeWorkorder with any level of parent
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		boolean isValid = false;

		// Any object other than a landscape workorder evaluates to false with no side effects.
		if (mbo instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "lswo wonum="
					+ lswo.getString("WONUM"));
			// The deployment hangs off the top workorder, so nested workorders at any depth share
			// one deployment.
			LandscapeWorkorderMboRemote tlswo = lswo
					.getTopLandscapeWorkorder();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "top lswo wonum="
					+ tlswo.getString("WONUM"));
			// Only the first deployment of the relationship is used; none gives a null and the
			// next call fails.
			UpdatePackageDeploymentMboRemote updatePackageDeploy = (UpdatePackageDeploymentMboRemote) tlswo
					.getMboSet(
							WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEDEPLOYREL
									.toString()).getMbo(0);

			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"updatePackage deployment id="
							+ updatePackageDeploy.getUniqueIDValue());

			isValid = updatePackageDeploy.validateService(lswo);

			if (!isValid) {
				// The status change comes first, so the deployment is FAILED even if the status
				// value lookup below fails.
				updatePackageDeploy.changeMaxStatus(
						"FAILED", null, null);
				// The external value is looked up from the SRSTATUS domain by value id, so the
				// request shows the site's own wording for FAILED.
				String externalstatusvalue = WorkorderHelper
						.getValueFromValueID("SRSTATUS",
								"SRSTATUS|FAILED",
								tlswo);

				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"externalstatusvalue=" + externalstatusvalue);
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"set spec value "
								+ COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString() + "="
								+ externalstatusvalue
								+ " for top lswo="
								+ tlswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
				// The status is written to the top workorder, where the request status is kept,
				// not to the passed-in workorder.
				tlswo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString(),
						externalstatusvalue);
			}

		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "isValid=" + isValid);
		// A false result has already changed data above, so evaluating this condition is not free
		// of side effects.
		return isValid;
	}

	/**
	 * Return a where clause expression for the condition; unsupported
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		return null;
	}
}
