package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.MonitoringAgentAssignmentMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.MonitoringAgentAssignmentMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordItemMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordItemMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.MaxType;

public class MonitoringDefinitionMbo extends Mbo implements
		MonitoringDefinitionMboRemote, DuplicableMboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = MonitoringDefinitionMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	static final long serialVersionUID = 2616524468203330782L;
	private static Set<String> skipCopyFieldNames = null;

	static {
		skipCopyFieldNames = new HashSet<String>();
		// Key, owning service definition and revision are never copied, so a copy keeps its own
		// identity, owner and revision.
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMD.PMZHBPMDID.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMD.SERVICEDEFINITIONID
				.toString());
		skipCopyFieldNames.add(PDMBO.A_PMZHBPMD.REVISION.toString());
	}

	public MonitoringDefinitionMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Returns a new copy through the Mbo copy mechanism; fields rejected by skipCopyField are left
	 * out.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/*
	 * Copies the attributes and agent types of the source monitoring
	 * definition into this one.
	 * 
	 * @see
	 * com.ibm.ism.pmzhb.pd.mbo.MonitoringDefinitionMboRemote#copyFromMonitoringDefinition
	 * (com.ibm.ism.pmzhb.pd.mbo.MonitoringDefinitionMboRemote,
	 * com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote)
	 */
	public void copyFromMonitoringDefinition(
			MonitoringDefinitionMboRemote sourceMonitoringDefinition,
			TopologyInstantiationRecordMboRemote copyRecord)
			throws MXException, RemoteException {
		final String METHOD = "copyFromMonitoringDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	
		// copy all of the attribute values
		// this should copy all attrs except for key
		MboHelper.copyMboAttributes((DuplicableMboRemote) sourceMonitoringDefinition, this);

		/*
		 * Copy contains collection
		 * 
		 * Multiple steps are necessary in order to repair the agent assignment
		 * collection as necessary from the topology instantiation mapping.
		 * 
		 * 1. copy the subcollection of AgentTypes (ctnr) caveat: note that the
		 * monitoring agent assignments (leaves) are not copied by this
		 * operation 2. we need to copy the monitoring agent assignments while
		 * correcting for any necessary reparenting. Linkage must occur between
		 * the new agent types and the original agent assignments. The mapping
		 * from topology instantiation record item collection must occur in
		 * order to get the matching service instance topology node of where the
		 * agent assignment is active in the service instance topology.
		 * 
		 * This may require to hand retrieve the relationship set in order to
		 * obtain this linkage.
		 */

		TopologyInstantiationRecordItemMboSetRemote copyInstRecItemSet = (TopologyInstantiationRecordItemMboSetRemote) copyRecord
				.getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString());

		// copy the subcollection of AgentTypes
		AgentTypeMboSetRemote sourceAgentTypeSet = (AgentTypeMboSetRemote) sourceMonitoringDefinition
				.getMboSet(PDMBO.R_PMZHBPMD.AGENTTYPES.toString());
		// The target set is read through the AGENTTYPES_WCOPIES relationship, not AGENTTYPES, so
		// agent types added during this copy are reached through that relationship.
		AgentTypeMboSetRemote targetAgentTypeSet = (AgentTypeMboSetRemote) this
				.getMboSet(PDMBO.R_PMZHBPMD.AGENTTYPES_WCOPIES.toString());

		// count() is called on every pass; an empty source set copies nothing.
		for (int i = 0; i < sourceAgentTypeSet.count(); i++)
		 {
			AgentTypeMboRemote sourceAgentType = (AgentTypeMboRemote) sourceAgentTypeSet
					.getMbo(i);
			// Each agent type is copied under this definition's id, keeping the source topology
			// node id; its assignments are copied separately below.
			AgentTypeMboRemote targetAgentType = sourceAgentType
					.copyAgentType(targetAgentTypeSet,
							this.getInt(PDMBO.A_PMZHBPMD.PMZHBPMDID.toString()), 
							sourceAgentType.getInt(
									PDMBO.A_PMZHBPMAT.TOPOLOGYNODEID.toString()),
							true, 0);
			// The id is round-tripped through Integer, so a value such as "1,234" from getString
			// would throw NumberFormatException.
			String targetAgentTypeId = new Integer(targetAgentType
					.getString(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString())).toString();

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Source AgentTypeId = "
					+ sourceAgentType.getString(PDMBO.A_PMZHBPMAT.PMZHBPMATID.toString()));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Target AgentTypeId = "
					+ targetAgentTypeId);

			MonitoringAgentAssignmentMboSetRemote monitoringAgentAssSet = (MonitoringAgentAssignmentMboSetRemote) sourceAgentType
					.getMboSet(PDMBO.R_PMZHBPMAT.MONITORING_AGENT_ASSIGNMENTS
							.toString());
			
			// The assignment set is opened by hand with the "1=1" clause, so the new agent type's
			// assignments are fetched without a narrower filter.
			MonitoringAgentAssignmentMboSetRemote targetMonitoringAgentAssSet = (MonitoringAgentAssignmentMboSetRemote) targetAgentType
					.getMboSet("PMZHBPMAAS", WASMBO.PMZHBWMAAS.PMZHBWMAAS.toString(),
							"1=1");

			for (int j = 0; j < monitoringAgentAssSet.count(); j++) {
				// get the agent assignment nodeId then pass this identifier to
				// the recordset in order to lookup and resolve to the
				// service instance topology node

				int origTopNodeId = monitoringAgentAssSet.getMbo(j).getInt(
						WASMBO.A_PMZHBWMAAS.TOPOLOGY_NODE_ID.toString());

				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"Source Topology Node Id = " + origTopNodeId);

				// now we need to map the original MonitoringAgentAssignment to that
				// of the instance topology node id

				String integrationKeys[] = {WASMBO.A_PMZHBWTIRI.TEMPLATE_NODE_ID.toString() };
				
				// The integration value is passed as a string, so node 42 is looked up as "42".
				String integrationValues[] = {""+origTopNodeId};
				
	
				// The lookup matches one TEMPLATE_NODE_ID to the source assignment's node id; the
				// item's INSTANCE_NODE_ID becomes the node of the copied assignment.
				TopologyInstantiationRecordItemMboRemote copyInstRecItem = (TopologyInstantiationRecordItemMboRemote)copyInstRecItemSet.findByIntegrationKey(integrationKeys, integrationValues);

				String targetNodeId = new Integer(
						copyInstRecItem.getString(WASMBO.A_PMZHBWTIRI.INSTANCE_NODE_ID
								.toString())).toString();

				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"Target Topology Node Id = " + targetNodeId);

				MonitoringAgentAssignmentMboRemote newMonitoringAgentAss = (MonitoringAgentAssignmentMboRemote) targetMonitoringAgentAssSet
						.add();

				// The new assignment is linked to the copied agent type, not the source one, and
				// marked as a template.
				newMonitoringAgentAss.setValue(WASMBO.A_PMZHBWMAAS.AGENT_ID
						.toString(), targetAgentTypeId, MboConstants.NOVALIDATION_AND_NOACTION);
				newMonitoringAgentAss.setValue(WASMBO.A_PMZHBWMAAS.IS_TEMPLATE
						.toString(), true, MboConstants.NOVALIDATION_AND_NOACTION);
				newMonitoringAgentAss.setValue(
						WASMBO.A_PMZHBWMAAS.TOPOLOGY_NODE_ID.toString(),
						targetNodeId, MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void add() throws MXException, RemoteException {
		super.add();

		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The service definition id is set only when the owner is a service definition; with any
		// other owner the field is left as added.
		if (getOwner() instanceof ServiceDefinitionMboRemote)
			setValue(PDMBO.A_PMZHBPMD.SERVICEDEFINITIONID.toString(),
					getOwner().getLong(
							SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString()));

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Agent types are deleted before the definition itself, using the same access modifier.
		this.getMboSet(PDMBO.R_PMZHBPMD.AGENTTYPES.toString()).deleteAll(
				accessModifier);

		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public boolean skipCopyField(MboValueInfo valueInfo)
			throws RemoteException, MXException {
		// A field is skipped when its upper-cased name is in the skip list or it is part of the
		// key; any other field is copied.
		if (!(skipCopyFieldNames.contains(valueInfo.getAttributeName()
				.toUpperCase())) && !valueInfo.isKey())
			return false;

		return true;
	}

	/**
	 * Returns every attribute descriptor of the set, in the order the set info enumerates them.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector()
			throws RemoteException, MXException {

		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		for (Enumeration<MboValueInfo> attributes = getMboSetInfo()
				.getMboValuesInfo(); attributes.hasMoreElements();) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}

		return mboValueInfo;
	}

	/**
	 * Attributes of types 6 and 7 are returned as whole numbers via asInt(), and as "" when null,
	 * so a stored 12.0 reads as "12". Dotted names are resolved against the related Mbo.
	 */
	public String getString(String attributeName) throws MXException, RemoteException
	 {
		MboRemote mbo = getMboForAttribute(attributeName);
		String result = null;
		if (mbo == this) {
			MboValue mv = getMboValue(attributeName);
			int type = mv.getType();
			if ((type != 6) && (type != 7)) {
				result = mv.getString();
			} else {
				if (mv.isNull()) {
					return "";
				}
				MaxType mt = mv.getCurrentValue();
				result = "" + mt.asInt();
			}
		} else {
			result = mbo.getString(getAttributeName(attributeName));
		}
		return result;
	}

	@Override
	public void init() throws MXException {

		final String METHOD = "init";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		super.init();
		try {

			// Only saved records are locked; new ones stay editable.
			if (isNew() == false) {

				ServiceDefinitionMboSetRemote sd_set = (ServiceDefinitionMboSetRemote) getMboSet(PDMBO.R_PMZHBPMD.SERVICEDEFINITION.toString());
				// Assumes the related service definition exists; an empty relationship would give
				// null here.
				ServiceDefinitionMboRemote sd = (ServiceDefinitionMboRemote) sd_set.getMbo(0);
				//
				// we lock down the fields for update if and only if the status is
				// other than design.
				//
				if (!(sd.getInternalStatus().equalsIgnoreCase("DESIGN"))) {

					//
					// set attributes to readonly if the service definition associated
					// is NOT in DESIGN status.
					//

					setFieldFlag(ReadOnlyFieldNames, MboConstants.READONLY,
							true);

					String mbo_id = getString(PDMBO.A_PMZHBPMD.PMZHBPMDID.toString());
					LogHelper.debugNote(LOGGER, CLASS, METHOD,
							"MonitoringDefinitionMbo " + mbo_id + " set READONLY");

				}
			}

		} catch (RemoteException e) {
			// A RemoteException here is printed and swallowed, so init still completes and logs
			// its exit.
			e.printStackTrace();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Strips the relationship prefix up to the first dot: "SD.NAME" gives "NAME"; a name without a
	 * dot is returned unchanged.
	 */
	String getAttributeName(String attributeName) {
		int index = attributeName.indexOf('.');
		if (index != -1)
			return attributeName.substring(index + 1);

		return attributeName;
	}
}
