/*
 * Backs the table of topology node instances already marked selected for the requirement current
 * in the parent requirements table. getMboSetRemote lists instances of the requirement's template
 * node whose IS_SELECTED is 1. selectTopologyNode checks, before the selection dialog opens, that
 * the landscape work order's topology may still be modified under its management plan's topology
 * requirements. unselectTopologyNode clears the flag on the current row, saves, and keeps the node
 * for getSelectedTopologyNode.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstanceHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table showing the already selected topology nodes for the given requirement
 */
public class SelectedTopologyNodesTable extends DataBean 
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) " +
			"Copyright Sample Vendor Inc. 2010\nAll Rights Reserved\nUS Government Users Restricted " +
			"Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule " +
			"Contract with Sample Vendor Inc.";
    private static final Class CLASS = SelectedTopologyNodesTable.class;
    private static final String LOGGER = "maximo.application.pmzhb";

	// My currently selected topology node
	protected TopologyNodeMboRemote selectedTopologyNode = null;

	/**
	 * Constructor
	 */
	public SelectedTopologyNodesTable() 
	{
		super();
	}

	/**
	 * Reads the requirement from the direct parent's current row, or row 0 when none is current,
	 * then lists its template node's selected instances. With no template node, an error is logged
	 * and null is returned.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;

		// need to get the requirement index for which we are selecting nodes
		DataBean requirementsTable = this.getParent();
		int selectedIndex = requirementsTable.getCurrentRow();
		if(selectedIndex < 0)
		{
			// no current row, fall back to the first one
			selectedIndex = 0;
		}		
		ManagementPlanTopologyRequirementMboRemote req = (ManagementPlanTopologyRequirementMboRemote) requirementsTable.getMbo(selectedIndex);

		TopologyNodeMboRemote templateNode = req.getReferencedTopologyNode();
		if (templateNode != null)
		{
			List<TopologyNodeMboRemote> instanceNodes = TopologyInstanceHelper.getGroupTemplateNodeInstances(templateNode, false);
			// Builds an id list, e.g. instances 12, 15 and 20 give "PMZHBWTNID in (12,15,20)". An
			// empty instance list gives a condition that matches no node.
			String whereClause = WASMBO.A_PMZHBWTN.PMZHBWTNID + " in (";
			for(TopologyNodeMboRemote instanceNode : instanceNodes)
			{
				whereClause += instanceNode.getUniqueIDValue();
				if(instanceNodes.indexOf(instanceNode) + 1 < instanceNodes.size())
				{
					whereClause += ",";
				}
			}
			whereClause += ") and " + WASMBO.A_PMZHBWTN.IS_SELECTED + " = 1";
			// With no instances the whole filter, selected-state test included, becomes 1=0, since
			// an empty "in ()" list is not valid SQL.
			if(instanceNodes.isEmpty())
			{
				whereClause = "1=0";
			}
			LogHelper.debugNote(LOGGER, CLASS, "WhereClause for mboSet: " + whereClause, null);
			mboSet = req.getMboSet(WASMBO.PMZHBWTN.PMZHBWTN + "_SELNODES", WASMBO.PMZHBWTN.PMZHBWTN.toString(), whereClause);
		}
		else
		{
			LogHelper.errorNote(LOGGER, CLASS, "No template node found for requirement.", null);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}

	/**
	 * When the "select" button is pressed, we need to open up the "selection" popup dialog.
	 * @throws PmZhbApplicationException 
	 */
	public int selectTopologyNode() throws MXException, RemoteException
	{
		final String methodName = "selectTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// When the application record is not a landscape work order, 1 is returned and no check is
		// made.
		MboRemote mbo = app.getAppBean().getMbo();
		LandscapeWorkorderMboRemote lswo = null;
		if (!(mbo instanceof LandscapeWorkorderMboRemote)) {
			LogHelper.errorNote(LOGGER, CLASS, "App MBO is not a LandscapeWorkorder", "" + mbo);
			LogHelper.debugExit(LOGGER, CLASS, methodName, null);
			return 1;
		}

		lswo = (LandscapeWorkorderMboRemote) mbo;

		TopologyMboRemote topology = null;
		// Only the first record of the work order's topology relation is used; with none, topology
		// stays null and validation is skipped.
		MboSetRemote topologySet = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString());
		if(topologySet.count() > 0)
		{
			topology = (TopologyMboRemote) topologySet.getMbo(0);
		}

		MboRemote mplan = null;
		// The management plan id comes from a classification spec attribute; the set name includes
		// it, so id 5 gives a name ending in 5 and a filter on id 5.
		long mplanId = lswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
		MboSetRemote mplanSet = lswo.getMboSet(SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString() + mplanId, SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(),
				SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID + " = " + mplanId);
		if(mplanSet.count() > 0)
		{
			mplan = (MboRemote) mplanSet.getMbo(0);
		}
		
		if(topology != null && mplan != null)
		{
			try {
				// Runs only when both a topology and a plan were found, checking the topology
				// against the plan's topology requirements.
				topology.validateTopologyModification(
						(ManagementPlanTopologyRequirementMboSetRemote) mplan.getMboSet(SCMBO.R_PMZHBSMPLN.TOPOLOGY_REQUIREMENTS.toString()));
			}
			catch(PmZhbApplicationException e)
			{
				String msgKey = e.getErrorKey();
				Object[] msgParams = e.getParameters();

				// Only key CTJZH3213E is rethrown, as CTJZH3215E with the same parameters; any
				// other key is dropped and the method goes on to return 2.
				if(msgKey.equalsIgnoreCase("CTJZH3213E"))
				{
					throw new PmZhbApplicationException("ctjzh", "CTJZH3215E", msgParams);
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		// Returning 2 instead of 1 lets the event continue to its default handling, which the
		// Javadoc ties to opening the selection popup.
		return 2;
	}

	/**
	 * When the "unselect" button is pressed, we need to set the "selected" indicator to N.
	 */
	public int unselectTopologyNode() throws MXException, RemoteException{
		final String methodName = "unselectTopologyNode";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// The node comes from this table's current row; if none is there, nothing changes but 1 is
		// still returned. After IS_SELECTED is cleared, save writes it, and the field keeps the
		// node for the getter.
		selectedTopologyNode = (TopologyNodeMboRemote) this.getMbo(currentRow);
		if (selectedTopologyNode != null) {
			LogHelper.debugNote(LOGGER, CLASS, "Selected TopologyNode ID is " + selectedTopologyNode.getUniqueIDValue(), null);
			selectedTopologyNode.setValue(WASMBO.A_PMZHBWTN.IS_SELECTED.toString(), false);
			save();
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return 1;
	}

	/**
	 * Returns the node last unselected by unselectTopologyNode, or null before any unselect.
	 */
	public TopologyNodeMboRemote getSelectedTopologyNode() {
		return selectedTopologyNode;
	}

}
