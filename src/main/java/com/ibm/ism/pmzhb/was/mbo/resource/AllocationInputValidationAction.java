/*
 * Validates the CI allocations of a service instance's topology and then writes each chosen CI's
 * identifier onto the topology nodes. It walks from the given record to its first related service
 * instance, then to that instance's topology, and finally to the topology's resource allocation
 * records. The first pass only checks and throws; the second pass only writes. So if any record
 * fails a check, no topology node is changed.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AllocationInputValidationAction implements ActionCustomClass {
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + "" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = AllocationInputValidationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MboRemote serviceInstance = mbo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
		TopologyMboRemote topology = (TopologyMboRemote)serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0);

		MboSetRemote rars = topology.getMboSet(WASMBO.R_PMZHBWTOPO.INSTANCE_RES_ALLOC_RECORDS.toString());

		HashMap<String, String> cimap = new HashMap<String, String>();

		// Every record is checked before any node is edited, so a failing check leaves the
		// topology untouched.
		boolean allAllocated = true;
		for (int i = 0; i < rars.count() && allAllocated; i++) {
			MboRemote rar = rars.getMbo(i);

			MboRemote ciar = rar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString()).getMbo(0);
			// A record with no related CIAR has no allocation, so it is skipped by both passes.
			if (ciar != null) {
				String cinum = ciar.getString(WASMBO.A_PMZHBWCIAR.CINUM.toString());
				String desc = rar.getString(WASMBO.A_PMZHBWRAR.DESCRIPTION.toString());

				// An allocated record with an empty CINUM fails with CTJZH3600E, naming that
				// record's description.
				if (StringUtil.isEmpty(cinum))
					throw new MXApplicationException("ctjzh", "CTJZH3600E", new String[] {desc});
				else {
					// The map keys each CINUM to the description of the first record that used it.
					// For example, if records "A" then "B" both use the same CINUM, "B" fails with
					// CTJZH3601E and the parameters {"B", "A"}.
					String otherdesc = cimap.get(cinum);
					if (otherdesc != null) {
						throw new MXApplicationException("ctjzh", "CTJZH3601E", new String[] {desc, otherdesc});
					} else {
						cimap.put(cinum, desc);
					}
				}
			}
		}

		for (int i = 0; i < rars.count() && allAllocated; i++) {
			MboRemote rar = rars.getMbo(i);

			MboRemote ciar = rar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString()).getMbo(0);
			if (ciar != null) {
				MboRemote ci = ciar.getMboSet(WASMBO.R_PMZHBWCIAR.CI.toString()).getMbo(0);
								
				// The identifier is the CI's COMPUTERSYSTEM_FQDN spec value when that spec row
				// exists; otherwise it falls back to the CINUM on the CIAR.
				MboRemote fqdn = ci.getMboSet("CISPECCLASS").findByIntegrationKey(new String[] {"ASSETATTRID"}, new String[] {"COMPUTERSYSTEM_FQDN"});
				String cinum;
				if (fqdn != null)
					cinum = fqdn.getString(WASMBO.A_PMZHBWRREQSPEC.ALNVALUE.toString());
				else
					cinum = ciar.getString(WASMBO.A_PMZHBWCIAR.CINUM.toString());
				
				MboSetRemote tns = rar.getMboSet(WASMBO.R_PMZHBWRAR.TOPOLOGYNODE_INSTANCES.toString());
				for (int j = 0; j < tns.count() && allAllocated; j++) {
					MboRemote tn = tns.getMbo(j);
					// The node is looked up in the topology's edit view by its unique ID, and that
					// edit-view node is the one updated.
					TopologyNodeMboRemote editNode = topology.getTopologyNodeForEdit(tn.getUniqueIDValue());
					editNode.setValue(WASMBO.A_PMZHBWTN.PRIMARY_IDENTIFIER.toString(), cinum);
				}
				
			}
		}
			
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}
