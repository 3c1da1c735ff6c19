/*
 * Chooses a host platform for each virtual server of a landscape work order and records the choice
 * on the server's topology node. evaluateCondition reads the backendless property and gets the
 * servers. In backendless mode each server gets a fixed-identity platform; otherwise the current
 * platform is reused, random ones are drawn from the type's collection until the server fits, and
 * the server is allocated there. getRandomHostplatform excludes every CINUM already returned on
 * this instance, using getReturnedHostPlatforms to build the SQL list, so a pool is drawn without
 * repeats. Application errors are logged on the work order and make the result false.
 */
package com.ibm.ism.pmrdp.hostname;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;

import psdi.common.action.ActionCustomClass;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class HostPlatformAllocation implements CustomCondition,
		ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp.";

	static final Class CLASS = HostPlatformAllocation.class;
	static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * CINUM values already drawn by this instance; the list only grows, so exclusion lasts for the
	 * object's lifetime and also covers entries that had no CI.
	 */
	private List<String> returnedHostPlatforms = new LinkedList<String>();

	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote lwo = null;
		try {
			if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
				String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "backendlessMode = " + backendlessMode);
				// An unset or empty property counts as backendless, as does Y in any case; any
				// other value selects the DCM-backed path.
				boolean backendless = StringUtil.isEmpty(backendlessMode) || backendlessMode.equalsIgnoreCase("Y");

				lwo = (LandscapeWorkorderMboRemote) mbo;
				List<VirtualServer> servers = VirtualServer.getVirtualServers(lwo, backendless);
				HostPlatform currentPlatform =  null;
				for (VirtualServer server: servers) {
					// Each server gets a new fixed-identity platform, with no fit check or
					// allocation.
					if (backendless) {
						currentPlatform = new HostPlatform(null);
					} else {
						// The previous server's platform is tried first, so consecutive servers
						// share one platform while they fit.
						if (currentPlatform == null) //We have no platform yet, so get one
							currentPlatform = getRandomHostplatform(lwo, server.type);
						// pick other platforms until the server fits
						while (!server.fitsOn(currentPlatform)) {
							currentPlatform = getRandomHostplatform(lwo, server.type);
						}
						// Reached only with a fitting platform; the loop above ends either here or
						// with the pool-empty exception, because each draw grows the exclusion
						// list.
						server.allocate(currentPlatform);
					}
					currentPlatform.writePlatformToTopologyNode(lwo, server);
				}
			}
		} catch (MXApplicationException e) {
			// Logs the error's group, key and parameters on the work order under ALLOCATION and
			// reports false; other exception types propagate.
			String groupKey;
			groupKey = e.getErrorGroup();
			String key = e.getErrorKey();
			Object[] errorParams = e.getParameters();
			lwo.addLogEntry(groupKey, key, errorParams, "ALLOCATION");
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			return false;
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return true;
	}

	public HostPlatform getRandomHostplatform(LandscapeWorkorderMboRemote lwo, String type) throws RemoteException, MXException {
		String METHOD = "getRandomHostplatform";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String poolName;
		// Maps the server type to its collection number using case-sensitive comparison; any other
		// type raises an application error.
		if (type.equals("LPAR")) {
			poolName = "PMRDPLPR";
		} else if (type.equals("VMware")) {
			poolName = "PMRDPVMW";
		} else if (type.equals("zVM")) {
			poolName = "PMRDPZVM";
		} else if (type.equals("Xen")) {
			poolName = "PMRDPXEN";
		} else {
			LogHelper.errorNote(CLASS, METHOD, "unknown host platform type " + type);
			Object[] params = { type };
			throw new MXApplicationException("ctjzh", "CTJZH8252E_UNKNOWN_HP_TYPE", params);
		}

		// Collection set filtered by exact collection number; fewer than one row is reported as a
		// missing collection.
		MboSetRemote pools = lwo.getMboSet("__HP_COLLECTION", "COLLECTION");
		pools.setQbe("COLLECTIONNUM", poolName);
		pools.setQbeExactMatch(true);
		pools.reset();

		if (pools.count() < 1) {
			LogHelper.errorNote(CLASS, METHOD, "Collection " + poolName + "does not exist");
			Object[] params = { type, poolName };
			throw new MXApplicationException("ctjzh", "CTJZH8253E_COLLECTION_NOT_EXISTS", params);
		}
		MboRemote pool = pools.getMbo(0);

		// skip the host platforms already returned
		MboSetRemote entries = pool.getMboSet("COLLECTDETAILS");
		// Exclusion list of drawn entries; before the first draw it is empty and no where clause
		// is set.
		String hostplatformlist = getReturnedHostPlatforms();
		if (!StringUtil.isEmpty(hostplatformlist)) {
			entries.setWhere("CINUM not in (" + hostplatformlist + ")");
		}
		entries.reset();
		int count = entries.count();

		if (count == 0) {
			// no hostplatform left
			Object[] params = { poolName, type };
			throw new MXApplicationException("ctjzh", "CTJZH8254E_HP_POOL_EMPTY", params);
		}

		// Math.random() lies in [0,1), so truncation gives an index from 0 to count-1; with count
		// 3 and 0.99 the product 2.97 becomes 2.
		int random = (int)(Math.random() * count);
		MboRemote entry = entries.getMbo(random);
		// Recorded before the CI check so a CI-less entry is never drawn again, which bounds the
		// recursion below.
		this.returnedHostPlatforms.add(entry.getString("CINUM"));
		MboRemote ci = entry.getMboSet("CI").getMbo(0);
		if (ci == null) {
			// collection entry has no CI, log it and try another entry
			Object[] params = { poolName, entry.getUniqueIDValue() };
			lwo.addLogEntry("ctjzh", "CTJZH8255I_NO_CI_IN_COLLECTION", params, "ALLOCATION");
			// Draws again from the smaller pool; once every entry is excluded, the count reaches
			// zero and the pool-empty error ends the recursion.
			return getRandomHostplatform(lwo, type);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return new HostPlatform(ci);
	}

	/**
	 * Joins each drawn CINUM as a quoted SQL literal with embedded quotes doubled, so A and B'C
	 * give 'A','B''C'; an empty list gives an empty string.
	 */
	private String getReturnedHostPlatforms() {
		final String METHOD = "getReturnedHostPlatforms";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		StringBuilder result = new StringBuilder();
		for(String entry: this.returnedHostPlatforms) {
			result.append('\'');
			result.append(entry.replace("'", "''"));
			result.append("',");
		}
		if (result.length() > 0) {
			// delete last comma
			result.deleteCharAt(result.length() - 1);
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Hostplatform list is: " + result);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return result.toString();
	}

	/**
	 * Contributes no where clause; the class acts only through evaluateCondition and
	 * applyCustomAction.
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		return null;
	}

	/**
	 * This method is executed for testing purposes from the action group.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		// Uses fixed arguments: loads a server, loads a platform's capacity directly from a DCM id
		// without a CI, and allocates only if the server fits; nothing is written to a topology
		// node.
		VirtualServer vs = new VirtualServer("", "1024", "1", "VMware", "260660", null);
		vs.loadfromdcm();
		HostPlatform hp = new HostPlatform(null);
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		hp.loadfromdcm(invocation, "267343");
		if(vs.fitsOn(hp)) {
			vs.allocate(hp);
		}
	}

	/**
	 * Reads a named value from the work order's input container and passes it, with its name, to
	 * the invocation's assertNotNull before returning it.
	 */
	public static String getFromICEnsureNonNull (LandscapeWorkorderMboRemote lwo, String paramName) throws RemoteException, MXException {
		String value = lwo.getInputContainer().getValue(paramName);
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		invocation.assertNotNull(value, paramName);
		return value;
	}
}
