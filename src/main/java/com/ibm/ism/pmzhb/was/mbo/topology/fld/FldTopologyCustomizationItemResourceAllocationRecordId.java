package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * The Field FldTopologyCustomizationItemResourceAllocationRecordId is a key field to the relationship 
 * Resource Allocation Rule. It's restricted to the rules that are associated with the selected topology node
 * 
 *
 */
public class FldTopologyCustomizationItemResourceAllocationRecordId extends MAXTableDomain {
  
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Constructor
	 * @param mbv
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldTopologyCustomizationItemResourceAllocationRecordId(final MboValue mbv) throws MXException, RemoteException {
		// Field class for the resource allocation rule key. The lookup lists only rules of the
		// item's topology node.
		super(mbv);
		
		final MboRemote myMbo = mbv.getMbo();
		
		// Now setting up the relationship
		final String thisAttrName = getMboValue().getAttributeName();
		// The relationship matches the rule id to this field's value.
		setRelationship(WASMBO.PMZHBWRAR.PMZHBWRAR.toString(), WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString() + "=:" + thisAttrName);
		
		if (myMbo instanceof TopologyCustomizationItemMboRemote) {
			final int topologyNodeId = myMbo.getInt(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString());
			// The node id is read once, when the field is built. A later change to the node does
			// not refilter the list.
			setListCriteria(WASMBO.A_PMZHBWRAR.TOPOLOGY_NODE_ID + " = " + topologyNodeId);
		}

	}

}
