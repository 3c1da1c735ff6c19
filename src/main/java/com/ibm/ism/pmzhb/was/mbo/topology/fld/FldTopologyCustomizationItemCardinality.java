/*
 * Field class that checks a customization item's cardinality against the bounds of its topology
 * node. validate returns early for a missing, new or to-be-added item and for a null value.
 * Otherwise, if the topology node relation has a record, the first node's minimum and maximum
 * cardinality set the allowed range, and a value outside it raises an application error.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyCustomizationItemCardinality extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Logging Attributes
	private final static Class CLASS = FldTopologyCustomizationItemCardinality.class;
	private final static String LOGGER = "maximo.application.pmzhb";

	
	/**
	 *
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public FldTopologyCustomizationItemCardinality(final MboValue mbv)	throws MXException, RemoteException {
		super(mbv);
	}

	@Override
	public void validate() throws MXException, RemoteException{
		
		final MboRemote ci = this.getMboValue().getMbo();
		if ((ci == null)||(ci.isNew())||(ci.toBeAdded())){
			return;
		}
		if (getMboValue().isNull()) {
			return;
		}
		
		
		final MboSetRemote nodeSet = ci.getMboSet(WASMBO.R_PMZHBWTOCUI.TOPOLOGY_NODE.toString());
		// With no related node there are no bounds, so any value passes.
		if(nodeSet.count()>0){
			
			final int initialCard = ci.getInt(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());
			final MboRemote node = nodeSet.getMbo(0);
			
			final int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
			final boolean maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
			// Example: a node with min 2 and an unbounded maximum accepts 2 or 50 and rejects 1
			// with CTJZH3211E. A node with min 2 and max 4 accepts 2 to 4 inclusive and rejects 1
			// or 5 with CTJZH3212E. Both messages take the value and the bounds as arguments.
			if (maxCardUnbounded) {
				if (initialCard < minCard) {
					LogHelper.errorNote(LOGGER, CLASS, "Initial Cardinality "+initialCard+" set by user is smaller than min cardinality. Invalid.", null);
					throw new PmZhbApplicationException("ctjzh", "CTJZH3211E", new Object[] {initialCard,minCard});
				}
			} else {
				// MAX_CARDINALITY is read only for bounded nodes, so its stored value has no
				// effect on unbounded ones.
				final int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
				if ((initialCard < minCard) || (initialCard > maxCard)) {
					LogHelper.errorNote(LOGGER, CLASS, "Initial Cardinality "+initialCard+" set by user is not between min cardinality of "+minCard+" and max cardinality of "+maxCard+". Invalid.", null);
					throw new PmZhbApplicationException("ctjzh", "CTJZH3212E", new Object[] {initialCard,minCard, maxCard});
				}
			}		
		
		}
	}

	
}
