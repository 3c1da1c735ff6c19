package com.ibm.ism.pmrdp.action.smi.upgrade;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.UUID;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Condition that provides the uuid of a virtual server. If no uuid is found,
 * a new one is generated and set to the output container.
 */
public class UpgradeVirtualServerIdentityAction implements CustomCondition {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	static final Class CLASS = UpgradeVirtualServerIdentityAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Evaluated as a workflow custom condition; always passes.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LandscapeWorkorderMboRemote lwo = null;
		// Any other mbo writes nothing to the output container, but the condition still passes.
		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;
			// get device id
			String serverId = lwo.getInputContainer().getValue("deviceID");
			
			// get uuid from the input container
			String uuid = lwo.getInputContainer().getValue(
					RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_IDENTITY
							.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serverId=" + serverId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "uuid=" + uuid);

			// generate custom uuid if cannot be found
			if (StringUtil.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"uuid is empty. created new uuid: " + uuid);
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"set uuid to output container, uuid=" + uuid);
			// The identity output is always set on this path, either copied from the input or
			// newly generated.
			lwo.getOutputContainer()
					.setValue(
							RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_IDENTITY
									.toString(), uuid);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// This always returns true, so the workflow never branches on this condition.
		return true;
	}

	/**
	 * Constructs a where clause fragment to be used when evaluating this
	 * condition so the UI can differentiate if this condition will pass or not.
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		// Null means this condition supplies no where clause fragment.
		return null;
	}

}
