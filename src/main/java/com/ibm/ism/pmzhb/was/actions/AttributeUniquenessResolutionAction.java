/*
 * Resolves node attribute uniqueness on the topology behind a work order's service instance and
 * saves the result. It follows the work order to its first related service instance and to that
 * instance's first topology. It then reloads the same topology by unique id from a set obtained
 * through MboHelper, so the resolution and the save run on that separate set rather than on the
 * related one.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class AttributeUniquenessResolutionAction
implements ActionCustomClass
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
		+ "\n5724-W78"
		+ "\n(C) Copyright IBM Corp. 2010"
		+ "\nAll Rights Reserved"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = AttributeUniquenessResolutionAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, "applyCustomAction", null);
		// get related service instance
		MboRemote serviceInstance = mbo.getMboSet(
				WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
		// get respective topology
		MboSetRemote topologySet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
		TopologyMboRemote topology = (TopologyMboRemote) topologySet.getMbo(0);
		// get the same topology from a fresh set on the MX server
		MboSetRemote mxTopologySet = MboHelper.getMboSetFromMXServer(
				WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), mbo);
		// Matched by unique id, so the record found is the same row as the related topology.
		TopologyMboRemote mxTopology = (TopologyMboRemote) mxTopologySet.getMboForUniqueId(topology.getUniqueIDValue());
		try {
			mxTopology.performNodeAttributeUniquenessResolution();
			mxTopologySet.save();
		} finally {
			// Closing in finally releases the separately obtained set even when the resolution or
			// the save throws.
			mxTopologySet.close();
		}
		LogHelper.debugExit(LOGGER, CLASS, "applyCustomAction", null);
	}

}
