/*
 * Defines the record that assigns a monitoring agent to a topology node. On add it copies the
 * node's id and template flag from an owning topology node. duplicate returns a copy that leaves
 * out key attributes, since no other attribute names are listed to skip.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class MonitoringAgentAssignmentMbo extends Mbo implements MonitoringAgentAssignmentMboRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5724-W78\n" + "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Holds upper-case names of extra attributes to leave out of copies; it starts empty.
	 */
	private static Set<String> skipCopyFieldNames = null;

	public MonitoringAgentAssignmentMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	public MboRemote duplicate() throws MXException, RemoteException
	{
		return this.copy();
	}

	static
	{
		skipCopyFieldNames = new HashSet<String>();
	}

	/**
	 * Initialize the attributes of the new MonitoringAgentAssignment MBO.
	 */
	@Override
	public void add() throws MXException, RemoteException
	{
		MboRemote owner = this.getOwner();
		// Without a topology node owner, the node id and the template flag are both left unset.
		if (owner instanceof TopologyNodeMboRemote) {
			int topologyNodeId = owner.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
			setValue(WASMBO.A_PMZHBWMAAS.TOPOLOGY_NODE_ID.toString(), topologyNodeId);
			// Copying the flag marks the assignment as a template exactly when its owning node is
			// one.
			boolean isTemplate = owner.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
			setValue(WASMBO.A_PMZHBWMAAS.IS_TEMPLATE.toString(), isTemplate);
		}
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey())
		{
			return true;
		}
		return false;
	}
}
