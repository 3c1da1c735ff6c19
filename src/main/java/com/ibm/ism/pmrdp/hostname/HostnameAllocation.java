package com.ibm.ism.pmrdp.hostname;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXRowUpdateException;

/**
 * Allocates hostnames from the hostname pool to the virtual server topology nodes of a landscape work order.
 */
public class HostnameAllocation implements CustomCondition {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp.";

	static final Class CLASS = HostnameAllocation.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		LandscapeWorkorderMboRemote lwo = null;

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;

			// iterate topology nodes with classification PMRDPCLCVS
			try {
				MboRemote topology = lwo.getTopLandscapeWorkorder().getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString()).getMbo(0);
				// Only virtual-server nodes are processed. The classification id is put straight
				// into the SQL.
				MboSetRemote nodes = topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
				nodes.setWhere(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID + " in " + "(select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '" + RDP_CLASSIFICATION.PMRDPCLCVS.PMRDPCLCVS.toString() + "')");
				nodes.reset();

				for (int i=0; i<nodes.count(); ++i) {
					MboRemote tn = nodes.getMbo(i);
					allocateHostname(tn, MXServer.getMXServer());
				}
			} catch (MXApplicationException e) {
				// Only an empty pool is logged as a failed condition; every other application
				// error is rethrown.
				if(e.getErrorKey().equals("CTJZH8250E")) {
					String groupKey = e.getErrorGroup();
					String key = e.getErrorKey();
					Object[] param2 = e.getParameters();
					lwo.addLogEntry(groupKey, key, param2, "ALLOCATION");
					return false;
				} else {
					throw e;
				}
			}

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return true;
	}

	/**
	 * Find an unused hostname for the topology node.
	 *
	 * tn has classification RDP (or is in some other way a virtual server TN)
	 */
	public void allocateHostname(MboRemote tn, MXServerRemote mxserver) throws RemoteException, MXException {

		// get the virtual server type
		MboSetRemote specs = tn.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());
		MboRemote spec = specs.findByIntegrationKey(new String[] {WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()}, new String[] {RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_TYPE.toString()});
		String type = spec.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());

		spec = specs.findByIntegrationKey(new String[] {WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()}, new String[] {RDP_CLASSIFICATION.A_PMRDPCLCVS.PMRDPCLCVS_NAME.toString()});

		MboSetRemote hostnames = mxserver.getMboSet("PMRDPHNPOOL", tn.getUserInfo());
		// the hostname must be either unused or reserved for this type of VS
		hostnames.setWhere("PMZHBWTNID is null and (USEWITHVSTYPE is null or USEWITHVSTYPE = '" + type.replace("'", "''") + "')");
		// Ascending order is used, so where the database sorts nulls last, a hostname reserved for
		// this type wins over a general one.
		hostnames.setOrderBy("USEWITHVSTYPE, HOSTNAME");

		// The loop stops only when a hostname is assigned, or when an empty pool throws
		// CTJZH8250E. A name set already is left alone.
		try {
			while(spec.isNull(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString())) {
				String hostnameString = "";
				try {
					// re-read the pool on each attempt
					hostnames.reset();
					if (hostnames.count() < 1) {
						throw new MXApplicationException("ctjzh", "CTJZH8250E");
					}
					MboRemote hostname = hostnames.getMbo(0);
					hostnameString = hostname.getString("HOSTNAME");

					hostname.setValue("PMZHBWTNID", tn.getUniqueIDValue());				
					// Saving claims the hostname. If another thread claimed it first, the save raises
					// MXRowUpdateException and the loop tries the next free name.
					hostnames.save();
					// if we get until here, all is great, if beforehand have been pushed away by another thread, we catch the MXRowUpdateException below and get another hostname
					spec.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), hostnameString);

					// we need to set PI and NAME now
					tn.setValue(WASMBO.A_PMZHBWTN.PRIMARY_IDENTIFIER.toString(), hostnameString);
					tn.setValue(WASMBO.A_PMZHBWTN.NAME.toString(), hostnameString);
					break;
				} catch (MXRowUpdateException e) {
					LogHelper.infoNote(LOGGER, CLASS, "allocateHostname()", "Unable to use hostname " + hostnameString + " due to concurrent update, retrying");
				}
			}
		} finally {
			hostnames.close();
		}
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
		return null;
	}
}
