/*
 * Lets the user pick one topology node instance, not yet marked selected, for the requirement
 * currently selected in a requirements table, and marks it. getMboSetRemote lists the unselected
 * instances of the requirement's template node. selectrecord marks the clicked node, and its whole
 * child subtree when the requirement's state is SELFORDEL. Both find the requirement through
 * getSelectedRequirement. The dialog is then closed and the application bean saved.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.RequiredInstanceState;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Dialog to select a topology node
 */
public class SelectTopologyNodeDialog extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) " +
			"Copyright Sample Vendor Inc. 2010\nAll Rights Reserved\nUS Government Users Restricted " +
			"Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule " +
			"Contract with Sample Vendor Inc.";

    private static final Class CLASS = SelectTopologyNodeDialog.class;
    private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 */
	public SelectTopologyNodeDialog() 
	{
		super();
	}

	/**
	 * Only wraps the inherited execute in logging; the exit entry is written before super.execute
	 * runs.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final String methodName = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return super.execute();
	}

	/**
	 * Supplies the dialog's rows: instances of the requirement's referenced template node whose
	 * IS_SELECTED is 0. With no template node, an error is logged and null is returned.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;

		ManagementPlanTopologyRequirementMboRemote req = getSelectedRequirement();

		TopologyNodeMboRemote templateNode = req.getReferencedTopologyNode();
		if (templateNode != null)
		{
			List<TopologyNodeMboRemote> instanceNodes = TopologyInstanceHelper.getGroupTemplateNodeInstances(templateNode, false);
			// Builds an id list, e.g. instances 12, 15 and 20 give "PMZHBWTNID in (12,15,20)". An
			// empty instance list is replaced by "1=0", so the set is simply empty.
			String whereClause = WASMBO.A_PMZHBWTN.PMZHBWTNID + " in (";
			// A comma follows each id except the one in the last list position, so the list has no
			// trailing comma.
			for(TopologyNodeMboRemote instanceNode : instanceNodes)
			{
				whereClause += instanceNode.getUniqueIDValue();
				if(instanceNodes.indexOf(instanceNode) + 1 < instanceNodes.size())
				{
					whereClause += ",";
				}
			}
			whereClause = (instanceNodes.isEmpty() ? "1=0" : whereClause + ")") + " and " + WASMBO.A_PMZHBWTN.IS_SELECTED + " = 0";
			LogHelper.debugNote(LOGGER, CLASS, "WhereClause for mboSet: " + whereClause, null);
			// The set is taken from the requirement record under a name ending in _NSELNODES,
			// separate from the _SELNODES name SelectedTopologyNodesTable uses on the same
			// requirement.
			mboSet = req.getMboSet(WASMBO.PMZHBWTN.PMZHBWTN + "_NSELNODES", WASMBO.PMZHBWTN.PMZHBWTN.toString(), whereClause);
		}
		else
		{
			LogHelper.errorNote(LOGGER, CLASS, "No template node found for requirement.", null);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}

	/**
	 * The requirements table is two levels up, the parent of this dialog's parent bean, whereas
	 * SelectedTopologyNodesTable reads it from its direct parent; its current row, or row 0 when
	 * none is current, gives the requirement.
	 */
	private ManagementPlanTopologyRequirementMboRemote getSelectedRequirement() throws RemoteException, MXException 
	{
		// Need to get the requirement table
		DataBean requirementsTable = ((DataBean) this.getParent()).getParent();
		int selectedIndex = requirementsTable.getCurrentRow();
		if(selectedIndex < 0)
		{
			// no current row, fall back to the first one
			selectedIndex = 0;
		}
		ManagementPlanTopologyRequirementMboRemote req = (ManagementPlanTopologyRequirementMboRemote) requirementsTable.getMbo(selectedIndex);
		return req;
	}
	
	/**
	 * select a topology node
	 */
	public int selectrecord() throws MXException, RemoteException{
		final String methodName = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		// The row index comes from the click event, so the node is the row the user clicked rather
		// than the bean's current row.
		WebClientEvent event=clientSession.getCurrentEvent();
		int row=getRowIndexFromEvent(event);
		TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote) this.getMbo(row);
		boolean selectChildren = false;
		// We need to figure out the required state
		ManagementPlanTopologyRequirementMboRemote req = getSelectedRequirement();
		// The requirement holds the external value of its required state; toInternalString maps it
		// through the PMZHBSMPTRTY domain so it can be compared with the internal SELFORDEL value.
		String requiredState = req.getString(SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString());
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		String reqType = translator.toInternalString("PMZHBSMPTRTY", requiredState);
		if(reqType.equals(RequiredInstanceState.SELFORDEL.toString()))
		{
			// In the SELFORDEL state the children are selected as well
			selectChildren = true;
		}
		selectNode(topologyNode, selectChildren);

		// The close event is sent first, and the application bean's save runs only after the node
		// and any children have been marked.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(),null,clientSession));
		app.getAppBean().save();

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return 1;
	}
	
	/**
	 * Marks the node and, when selectChildren is true, recurses depth-first through the CHILDREN
	 * relationship: for a node with children A and B, where A has child C, the order is node, A,
	 * C, B.
	 */
	private void selectNode(TopologyNodeMboRemote node, boolean selectChildren) throws RemoteException, MXException 
	{
		final String methodName = "selectNode";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		LogHelper.debugNote(LOGGER, CLASS, "Selecting node " + node.getUniqueIDValue(), null);
		node.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), true);
		
		if (selectChildren)
		{
			MboSetRemote children = node.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
			for(int i = 0; i < children.count(); i++)
			{
				TopologyNodeMboRemote child = (TopologyNodeMboRemote) children.getMbo(i);
				selectNode(child, selectChildren);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
}
