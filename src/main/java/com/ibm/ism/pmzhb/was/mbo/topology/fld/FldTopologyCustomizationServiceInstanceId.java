/*
 * Field class for a topology customization's service instance that derives the topology template
 * from it. The constructor ties the field to the service instance table by its id. On action, the
 * code walks from the service instance to its service definition, then to that definition's
 * service topology, and writes the topology's id into TOPOLOGY_TEMPLATE_ID.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyCustomizationServiceInstanceId extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor
	 * @param mbv
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldTopologyCustomizationServiceInstanceId(final MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		mbv.getMbo();

		final String thisAttrName = getMboValue().getAttributeName();

		// The relationship matches the service instance id to this field's own attribute value, so
		// the field resolves to the selected instance.
		setRelationship(
				SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(),
				SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID + "=:" + thisAttrName);
	}

	@Override
	public void action() throws MXException, RemoteException {

		final MboRemote thisMbo = this.getMboValue().getMbo();
		// Only customization records are handled; on any other owning object, action does nothing.
		if (thisMbo instanceof TopologyCustomizationMboRemote) {
			final ServiceInstanceMboSetRemote siSet = (ServiceInstanceMboSetRemote)thisMbo.getMboSet(WASMBO.R_PMZHBWTOCU.SERVICE_INSTANCE.toString());
			// Each step continues only when its set holds exactly one record; zero or several
			// matches at any level stop the walk and leave TOPOLOGY_TEMPLATE_ID unchanged.
			if (siSet.count() ==1) {
				final ServiceInstanceMboRemote si = (ServiceInstanceMboRemote)siSet.getMbo(0);
				final ServiceDefinitionMboSetRemote sdSet = (ServiceDefinitionMboSetRemote)si.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString());
				if (sdSet.count() == 1) {
					final ServiceDefinitionMboRemote sd = (ServiceDefinitionMboRemote)sdSet.getMbo(0);
					final TopologyMboSetRemote topologySet = (TopologyMboSetRemote)sd.getMboSet(SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString());
					if (topologySet.count() == 1) {
						final TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
						final int topologyId = topology.getInt(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
						thisMbo.setValue(WASMBO.A_PMZHBWTOCU.TOPOLOGY_TEMPLATE_ID.toString(), topologyId);
					}
				}
			}
		}
	}
}
