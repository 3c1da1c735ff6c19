package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.common.actions.WriteAuthCIActionBase;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * WriteAuthCINetworkInterfaceAction
 */
public class WriteAuthCINetworkInterfaceAction extends WriteAuthCIActionBase implements ActionCustomClass, MboConstants {

	private final static Class CLASS = WriteAuthCINetworkInterfaceAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5724-W78\n" + "(C) Copyright Acme Corp. 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Main action implementation.
	 * 
	 * @param mbo
	 *            the current MBO this action is involved with
	 * @param params
	 *            arguments if any required for the action
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		try {

			final MboRemote ciNI = createCI(lwo);

			final String cinumNI = ciNI.getString("CINUM");

			// Add the created CI to the Finished Tasks String on the
			// Topology Node
			TopologyNodeMboRemote topologyNodeNI = (TopologyNodeMboRemote) getTopologyNode(lwo);
			String classification = topologyNodeNI.getClassificationID();
			// The classification is compared case-insensitively. A null classification throws here
			// and reaches the catch-all handler below, so nothing after this point runs.
			if (classification.equalsIgnoreCase(OSZCLASSIFICATION.PMZHBCLOZNI.PMZHBCLOZNI.toString())){
				TNFinishedTasksHelper.addTNFinishedTask(lwo, TNFinishedTasksHelper.Task.AdminNetworkInterfaceCICreated);
			} else if (classification.equalsIgnoreCase(OSZCLASSIFICATION.PMZHBCLOZNISUB.PMZHBCLOZNISUB.toString())){
				TNFinishedTasksHelper.addTNFinishedTask(lwo, TNFinishedTasksHelper.Task.NetworkInterfaceCICreated);
			} else {
				// Any other classification clears the node so the relation steps are skipped. The
				// CI is still created and the workflow is still marked successful.
				topologyNodeNI = null;
			}

			if (topologyNodeNI != null) {
				// add a CI Attribute Relation to the linked Topology Node
				// object
				createCiARForTopologyNode(topologyNodeNI, cinumNI);

				// create Relation between Virtual Server and NI CIs
				final String cinumVS = getVirtualServerCINum(lwo);
				// The relation runs from the virtual server CI to the new interface CI. It is only
				// created when the node matched one of the two interface classifications.
				createCiRelation(lwo, cinumVS, cinumNI, "RELATION.CONTAINS");
			}

			// Write success!!!
			final InputContainer ic = lwo.getInputContainer();
			ic.setValue("WorkflowState", OSConstants.WorkflowState.success.toString());

		} catch (final Throwable e) {
			// Every failure is routed to the shared handler, including runtime errors. The success
			// state is written only when all earlier steps completed.
			handleException(lwo, CLASS, METHOD_NAME, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * 
	 * @param lwo
	 *            The Landscape Workorder
	 * 
	 * @return the created CI
	 * 
	 * @throws MXException
	 *             @see#applyCustomAction
	 * @throws RemoteException
	 *             @see#applyCustomAction
	 */
	private MboRemote createCI(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException {

		final String METHOD_NAME = "createCI";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		final InputContainer ic = lwo.getInputContainer();

		// read IP address from input container
		// create classification specs
		String ipAddress = ic.getValue(SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS.toString());

		// The IP address is both the CI identifier passed below and its display name.
		Object[][] specValues = { { "MODELOBJECT_DISPLAYNAME", ipAddress } };
		String ciDescription = null;

		// try to get description from the Templates
		try {

			// Any failure during the template lookup is swallowed and leaves the description null.
			// The CI is then created without a description.
			MboRemote niTN = getTopologyNode(lwo);
			MboSetRemote nicMboSet = niTN.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());
			if (nicMboSet.count() > 0) {
				// Only the first parent record is examined.
				MboRemote nicTN = nicMboSet.getMbo(0);
				// Iterate through the children of the NIC to find the
				// template NI
				MboSetRemote niMboSet = nicTN.getMboSet(WASMBO.R_PMZHBWTN.ALL_CHILDREN.toString());
				int l = niMboSet.count();
				for (int i = 0; i < l; i++) {
					MboRemote niMbo = niMboSet.getMbo(i);
					boolean isTemplate = niMbo.getBoolean(WASMBO.A_PMZHBWTN.IS_TEMPLATE.toString());
					// The first child flagged as a template supplies the description; later
					// templates are ignored.
					if (isTemplate) {
						ciDescription = niMbo.getString(WASMBO.A_PMZHBWTN.DESCRIPTION.toString());
						break;
					}
				}
			}
		} catch (final Exception e) {
			// Suppress any exceptions when trying to find template
		}

		final MboRemote ci = createCI(lwo, ipAddress, true, "PMZHB.NET.IPINTERFACE", specValues, ciDescription);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return ci;
	}

	/**
	 * Override getTopologyNode to check for substitute Node from a non standard
	 * source.
	 */
	@Override
	protected MboRemote getTopologyNode(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException {
		MboRemote topologyNode = super.getTopologyNode(lwo);
		String classification = ((TopologyNodeMboRemote) topologyNode).getClassificationID();
		// if the node found is a z/OS node, use the interface node instead
		if (classification.equalsIgnoreCase(OSZCLASSIFICATION.PMZHBCLOZOS.PMZHBCLOZOS.toString())){
			// For a z/OS node, the node whose id is stored under "NI_Topology_Node_Id" is returned
			// instead. Callers then see the interface node, not the OS node.
			topologyNode = super.getTopologyNodeX(lwo, "NI_Topology_Node_Id");
		}
		return topologyNode;
	}
}
