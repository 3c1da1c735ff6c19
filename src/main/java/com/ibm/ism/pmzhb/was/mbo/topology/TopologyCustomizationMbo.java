/*
 * Holds a topology customization record, which ties a service instance, and optionally a topology
 * template, to a list of customization items. add links the record to an owning landscape work
 * order, and initializeWithServiceInstance fills in the instance ID, name and template ID. delete
 * removes the items through the CUSTOMIZATION_ITEMS relationship before removing the record
 * itself. The two static finders walk that same relationship and return the first item that
 * matches a given topology node and customization type, or null.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyCustomizationItemMbo.CustomizationType;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class TopologyCustomizationMbo extends Mbo implements
		TopologyCustomizationMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * CLASS and LOGGER tag every entry, exit and note that this class writes through LogHelper.
	 */
	private static final Class CLASS = TopologyCustomizationMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * This set is empty, so skipCopyField leaves out only key attributes.
	 */
	private static Set<String> skipCopyFieldNames = null;

	static {
		skipCopyFieldNames = new HashSet<String>();
	}

	public TopologyCustomizationMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	@Override
	public void add() throws MXException, RemoteException {
		// If we are being added directly to the landscape wo, we need to
		// explicitly set the wonum and siteid
		if (this.getOwner() instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) this
					.getOwner();
			// WONUM is always copied from the work order. SITEID is copied only when the work
			// order has one; otherwise it is set to null so that no earlier value stays on this
			// record.
			this.setValue(WASMBO.A_PMZHBWTOCU.WONUM.toString(),
					lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
			if (lswo.isNull(WASMBO.A_PMZHBWLSWO.SITEID.toString())) {
				this.setValueNull(WASMBO.A_PMZHBWTOCU.SITEID.toString());
			} else {
				this.setValue(WASMBO.A_PMZHBWTOCU.SITEID.toString(),
						lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()));
			}
		}
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		final String method = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);

		// delete all the customization items
		this.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString()).deleteAll(
				accessModifier);
		// The items are deleted before the record itself, and with the same access modifier that
		// the caller passed for the parent.
		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, method, null);
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
				|| mvi.isKey()) {
			return true;
		}
		return false;
	}

	@Override
	public void initializeWithServiceInstance(
			ServiceInstanceMboRemote serviceInstance,
			TopologyMboRemote topologyTemplate) throws RemoteException,
			MXException {

		// SERVICE_INSTANCE_ID takes the instance's PMZHBSSVCIID with access modifier 11L.
		// DESCRIPTION takes the instance NAME only when NAME is not null; otherwise the existing
		// description is kept.
		int serviceInstanceId = serviceInstance
				.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
		this.setValue(WASMBO.A_PMZHBWTOCU.SERVICE_INSTANCE_ID.toString(),
				serviceInstanceId, 11L);
		if (!serviceInstance.isNull(SCMBO.A_PMZHBSSVCI.NAME.toString())) {
			this.setValue(WASMBO.A_PMZHBWTOCU.DESCRIPTION.toString(),
					serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()));
		}

		// A null template leaves TOPOLOGY_TEMPLATE_ID untouched, so a customization can be
		// initialized from a service instance alone.
		if (topologyTemplate != null) {
			// Record the template the customization is based on
			int topologyTemplateId = topologyTemplate
					.getInt(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
			this.setValue(WASMBO.A_PMZHBWTOCU.TOPOLOGY_TEMPLATE_ID.toString(),
					topologyTemplateId, 11L);
		}
	}

	/**
	 * Scans the customization's CUSTOMIZATION_ITEMS set in order and returns the first item whose
	 * TOPOLOGY_NODE_ID equals topologyNodeId and whose CUSTOMIZATION_TYPE is CARDINALITY in any
	 * letter case. It returns null when nothing matches or the set is empty. For example, with
	 * items (node 7, RESOURCE_ALLOCATION) and (node 7, cardinality) and topologyNodeId 7, the
	 * first item fails the type test and the second is returned.
	 */
	public static MboRemote getCardinalityCustomizationItem(
			MboRemote topologyCustomization, long topologyNodeId)
			throws MXException, RemoteException {

		final String method = "getCardinalityCustomizationItem";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);

		MboRemote ci = null;

		LogHelper.debugNote(LOGGER, CLASS, "Customization ID: "
				+ topologyCustomization.getUniqueIDValue(), null);

		MboSetRemote ciSet = topologyCustomization
				.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString());

		LogHelper.debugNote(LOGGER, CLASS, "Number of customization items: "
				+ ciSet.count(), null);

		// count() is evaluated again on every pass, and getMbo(i) walks the set by position.
		for (int i = 0; i < ciSet.count(); i++) {
			MboRemote ciTmp = ciSet.getMbo(i);

			long ciNodeId = ciTmp
					.getLong(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString());

			String ciType = ciTmp.getString(
					WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString());

			// The debug line is built only when debug logging is on, so CARDINALITY and the
			// allocation record ID are read only in that case.
			if (LogHelper.isDebugEnabled(LOGGER)) {
				String debugText = "Customization Item ID: "
						+ ciTmp.getUniqueIDValue();
				debugText += "; NodeID: " + ciNodeId;
				debugText += "; type: " + ciType;
				debugText += "; Cardinality: "
						+ ciTmp.getLong(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());
				debugText += "; RARID: "
						+ ciTmp.getLong(WASMBO.A_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD_ID
								.toString());
				LogHelper.debugNote(LOGGER, CLASS, debugText, null);
			}

			// Make sure the customization item matches the desired node and is
			// a cardinality customization
			if ((ciNodeId == topologyNodeId)
					&& ciType.equalsIgnoreCase(CustomizationType.CARDINALITY
							.toString())) {
				LogHelper.debugNote(LOGGER, CLASS,
						"Found matching customization item.", null);
				ci = ciTmp;
				// break keeps the first match; later items for the same node and type are ignored.
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, method, null);

		return ci;
	}

	/**
	 * Same scan as getCardinalityCustomizationItem, but the type must equal RESOURCE_ALLOCATION,
	 * ignoring case. A CARDINALITY item on the same node is passed over, and null is returned when
	 * nothing matches.
	 */
	public static MboRemote getResourceAllocationCustomizationItem(
			MboRemote topologyCustomization, long topologyNodeId)
			throws MXException, RemoteException {

		final String method = "getResourceAllocationCustomizationItem";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);

		MboRemote ci = null;

		LogHelper.debugNote(LOGGER, CLASS, "Customization ID: "
				+ topologyCustomization.getUniqueIDValue(), null);

		MboSetRemote ciSet = topologyCustomization
				.getMboSet(WASMBO.R_PMZHBWTOCU.CUSTOMIZATION_ITEMS.toString());

		LogHelper.debugNote(LOGGER, CLASS, "Number of customization items: "
				+ ciSet.count(), null);

		for (int i = 0; i < ciSet.count(); i++) {
			MboRemote ciTmp = ciSet.getMbo(i);

			long ciNodeId = ciTmp
					.getLong(WASMBO.A_PMZHBWTOCUI.TOPOLOGY_NODE_ID.toString());

			String ciType = ciTmp.getString(
					WASMBO.A_PMZHBWTOCUI.CUSTOMIZATION_TYPE.toString());

			if (LogHelper.isDebugEnabled(LOGGER)) {
				String debugText = "Customization Item ID: "
						+ ciTmp.getUniqueIDValue();
				debugText += "; NodeID: " + ciNodeId;
				debugText += "; type: " + ciType;
				debugText += "; Cardinality: "
						+ ciTmp.getLong(WASMBO.A_PMZHBWTOCUI.CARDINALITY.toString());
				debugText += "; RARID: "
						+ ciTmp.getLong(WASMBO.A_PMZHBWTOCUI.RESOURCE_ALLOCATION_RECORD_ID
								.toString());
				LogHelper.debugNote(LOGGER, CLASS, debugText, null);
			}

			// Make sure the customization item matches the desired node and is
			// a resource allocation customization
			if ((ciNodeId == topologyNodeId)
					&& ciType.equalsIgnoreCase(CustomizationType.RESOURCE_ALLOCATION
							.toString())) {
				LogHelper.debugNote(LOGGER, CLASS,
						"Found matching customization item.", null);
				ci = ciTmp;
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, method, null);

		return ci;
	}
}
