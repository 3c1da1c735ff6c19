/*
 * Read-only field on a RAR that shows the description of the topology reached through the RAR's
 * first topology node instance.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldRARDisplayField extends MAXTableDomain implements
		WASMBO, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	public FldRARDisplayField(MboValue mbv) throws RemoteException,
			MXException {
		super(mbv);

		// The source path TOPOLOGYNODE_INSTANCES.TOPOLOGY.PMZHBWTOPOID walks from the RAR to its
		// topology's ID, which is matched to PMZHBWTOPOID on the topology object.
		setKeyMap(
				PMZHBWTOPO.PMZHBWTOPO.toString(),
				new String[] { R_PMZHBWRAR.TOPOLOGYNODE_INSTANCES.toString()
						+ "." + R_PMZHBWTN.TOPOLOGY.toString() + "."
						+ A_PMZHBWTOPO.PMZHBWTOPOID.toString(), },
				new String[] { A_PMZHBWTOPO.PMZHBWTOPOID.toString() });

		// Display the description of the topology the RAR belongs to
		MboRemote topoNode =
				mbv.getMbo().getMboSet(
						R_PMZHBWRAR.TOPOLOGYNODE_INSTANCES.toString()).getMbo(
								0);
		// Without a node instance or topology no value is written, but the field is still made
		// read-only below.
		if (topoNode != null) {
			MboRemote topo =
					topoNode.getMboSet(R_PMZHBWTN.TOPOLOGY.toString()).getMbo(0);
			if (topo != null) {
				String val = topo.getString(A_PMZHBWTN.DESCRIPTION.toString());
				mbv.setValue(val, 11L);
			}
		}
		mbv.setReadOnly(true);

	}
}
