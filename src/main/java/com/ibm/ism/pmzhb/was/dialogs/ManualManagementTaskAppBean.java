package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.webclient.beans.LaunchWFBean;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * Description: Overrides the
 * {@link #ROUTEWF()} method of the {@link LaunchWFBean} to check that all
 * output parameters are filled before routing the workflow.
 * </p>
 */
public class ManualManagementTaskAppBean extends LaunchWFBean {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ManualManagementTaskAppBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Checks that every output parameter of the output parameters table has a
	 * value. Throws a {@link PmZhbApplicationException} with exception id
	 * "CTJZH3222E" if one is empty.
	 */
	@Override
	public int ROUTEWF() throws MXException, RemoteException {
		final String methodName = "ROUTEWF";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		// The table is looked up by its control ID, so renaming "output_params_table" breaks this
		// check.
		final DataBean outParamsTable = app.getDataBean("output_params_table");
		final MboSetRemote outParamSet = outParamsTable.getMboSet();
		for (int i = 0; i < outParamSet.count(); i++) {
			final MboRemote param = outParamSet.getMbo(i);
			// Input parameters are skipped; only outputs must be filled before routing.
			if (param.getBoolean(WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString()))
				continue;
			final String paramName = param
					.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
			LogHelper.debugNote(LOGGER, CLASS, "checking output parameter: "
					+ paramName, null);
			final String value = param
					.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_VALUE.toString());
			LogHelper.debugNote(LOGGER, CLASS, "value is: " + value, null);
			if (StringUtil.isEmpty(value)) {
				// The operation is looked up only to name it in the error message; $$OPERATION_ID
				// is placed unquoted into the where clause only when it is numeric.
				final LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) getMbo();
				final String opId = wo.getInputContainer().getValue(
						"$$OPERATION_ID");
				String opName = opId;
				if (opId != null && opId.matches("\\d+")) {
					final MboSetRemote opSet = wo.getMboSet(WASMBO.PMZHBWTNOP.PMZHBWTNOP
							+ opId, WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(),
							WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID + " = " + opId);
					final MboRemote op = opSet.getMbo(0);
					opName = op.getString(WASMBO.A_PMZHBWTNOP.NAME
							.toString());
				}
				// The first empty output stops the check and routing, so later empty outputs are
				// reported only on the next attempt.
				throw new PmZhbApplicationException("ctjzh", "CTJZH3222E",
						new Object[] { paramName, opName });
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		// super.ROUTEWF runs only after every output parameter has a value.
		return super.ROUTEWF();
	}
}
