package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * Description: Overrides {@link #getMboSetRemote()} to restrict the set to
 * the execution node given by $$NODE_ID of the landscape work order.
 * </p>
 */
public class ManualOperationAssignmentExecNodeBean extends DataBean {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ManualOperationAssignmentExecNodeBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		// The default set is kept when the app bean's record is not a landscape work order.
		MboSetRemote mboSet = super.getMboSetRemote();
		if (app.getAppBean().getMbo() instanceof LandscapeWorkorderMboRemote) {
			final LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) app
					.getAppBean().getMbo();
			final String nodeId = wo.getInputContainer().getValue("$$NODE_ID");
			// $$NODE_ID is bound into the where clause and goes into the relationship name, giving
			// one cached set per node.
			final SqlFormat sqf = new SqlFormat(wo, WASMBO.A_PMZHBWTN.PMZHBWTNID + " = :1");
			sqf.setObject(1, WASMBO.PMZHBWTN.PMZHBWTN.toString(),
					WASMBO.A_PMZHBWTN.PMZHBWTNID.toString(), nodeId);
			mboSet = wo.getMboSet(WASMBO.PMZHBWTN.PMZHBWTN + nodeId,
					WASMBO.PMZHBWTN.PMZHBWTN.toString(),
					sqf.format());
		}
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}
}
