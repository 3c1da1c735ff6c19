package com.ibm.ism.pmrdp.action.smi.upgrade;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Condition that provides the memory of a virtual server, queried from TPM.
 */
public class UpgradeVirtualServerMemoryAction implements CustomCondition {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	static final Class CLASS = UpgradeVirtualServerMemoryAction.class;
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
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "serverId=" + serverId);

			// query memory from tpm
			String vstMemory = queryVirtualServerMemory(serverId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD,
					"fix memory of virtual server, memory=" + vstMemory);
			// An empty string is written when TPM returns no memory allocation.
			lwo.getOutputContainer()
					.setValue(
							RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_MEMORY
									.toString(), vstMemory);

		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return true;
	}

	/**
	 * Query virtual server memory by device ID. Returns an empty string if no
	 * memory is found.
	 */
	private String queryVirtualServerMemory(String deviceID) {
		final String METHOD = "queryVirtualServerMemory";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// This map is shared by both queries and gains the "rtMEM" entry after the first one.
		HashMap<String, String> tpmQueryParams = new HashMap<String, String>();
		tpmQueryParams.put("deviceID", deviceID);

		// query resource type id for memory
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		// This must run before the allocation query, which reads $rtMEM from the map. If no memory
		// resource type exists, rtMEM is stored as an empty string.
		invokeDcmSelectAndStore(tpmInvocation,
				"/ResourceType[@name=\"memory\"]", tpmQueryParams, "rtMEM");

		// query virtual server memory
		String raMemQuery = "/Server[@id=$deviceID]/ResourceAllocation[@resourceTypeId=$rtMEM]/@size";
		String vsMemory = invokeDcmSelect(tpmInvocation, raMemQuery,
				tpmQueryParams);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "deviceID=" + deviceID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "memory=" + vsMemory);

		return vsMemory;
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

	/**
	 * Query value and store it to query params for use in following queries.
	 */
	private static String invokeDcmSelectAndStore(TpmInvocation tpmInvocation,
			String query, Map<String, String> tpmQueryParams, String key) {
		final String METHOD = "invokeDcmSelectAndStore";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		String value = invokeDcmSelect(tpmInvocation, query, tpmQueryParams);
		// With an empty key the value is still returned but not stored for later queries.
		if (!StringUtil.isEmpty(key)) {
			tpmQueryParams.put(key, value);
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, key + "=" + value);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return value;
	}

	/**
	 * Query value; returns the first result or an empty string.
	 */
	private static String invokeDcmSelect(TpmInvocation tpmInvocation,
			String query, Map<String, String> tpmQueryParams) {
		final String METHOD = "invokeDcmSelect";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "query=" + query);
		// The default is an empty string, so a null or empty result set never yields null.
		String result = "";
		String[] resultSet = tpmInvocation.invokeDcmSelect(query, tpmQueryParams);
		if (resultSet != null && resultSet.length > 0) {
			result = resultSet[0];
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "result=" + result);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return result;
	}

}
