/*
 * Business object for one topology requirement of a management plan. The requirement points either
 * at a template topology node through PMZHBWTNID or, in legacy data, at a class structure through
 * CLASSSTRUCTUREID. init copies the referenced node's name into TOPOLOGY_NODE_NAME, and for saved
 * rows whose plan is no longer in DESIGN status it makes the basic fields read-only. add links a
 * new row to an owning management plan. getReferencedTopologyNode resolves the node through either
 * pointer, and the copy-support methods let the row be duplicated without its keys, plan link,
 * site, org or node name.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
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
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ManagementPlanTopologyRequirementMbo extends Mbo 
	implements ManagementPlanTopologyRequirementMboRemote, DuplicableMboRemote {

	/* Constants */

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Examplesoft\n5724-W78\n" +
		"(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
	/**
	 * CLASS and LOGGER identify this class and its logger category in every LogHelper call.
	 */
	private static final Class CLASS = 
		ManagementPlanTopologyRequirementMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;

	/* Static initializers */

	private static Set<String> skipCopyFieldNames = null;

	static {
		// Attribute names, in upper case, that skipCopyField reports as not to be copied. The
		// lookup upper-cases the incoming name, so new entries must be upper case to match.
		skipCopyFieldNames = new HashSet<String>();
		// The plan link is excluded, so a duplicate does not keep the source row's plan id.
		skipCopyFieldNames.add(
			SCMBO.A_PMZHBSMPTR.PMZHBSMPLNID.toString()
		);
		skipCopyFieldNames.add("SITEID");
		skipCopyFieldNames.add("ORGID");
		// TOPOLOGY_NODE_NAME is excluded because init derives it again from the referenced node.
		skipCopyFieldNames.add("TOPOLOGY_NODE_NAME");
	}

	/* Class constructor */

	public ManagementPlanTopologyRequirementMbo(MboSet ms)
		throws RemoteException {

		super(ms);
	}

	/* Business logic */

	@Override
	public void init() throws MXException {
		super.init();
		
		// These six fields are locked together once the owning plan has left DESIGN status.
		String[] readOnlyFieldNames = { 
				SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString(),
				SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString(), 
				SCMBO.A_PMZHBSMPTR.TOPOLOGY_NODE_NAME.toString(),
				SCMBO.A_PMZHBSMPTR.DESCRIPTION.toString(),
				SCMBO.A_PMZHBSMPTR.DESCRIPTION_LONGDESCRIPTION.toString(),
				SCMBO.A_PMZHBSMPTR.REQUIRED_INSTANCE_STATE.toString()
			};

		try {
			// Obtain the node name from the referenced template node.
			if(!isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {
				long nodeId = getLong(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString());

				// The set name carries the node id, so each id gets its own named set on this row.
				// For example, node 42 gives a name ending in _42 with a where clause matching id
				// 42.
				MboSetRemote nodeSet = getMboSet(
						WASMBO.PMZHBWTN.PMZHBWTN + "_" + nodeId,
						WASMBO.PMZHBWTN.PMZHBWTN.toString(), 
						WASMBO.A_PMZHBWTN.PMZHBWTNID + " = " + nodeId
					);

				// When no node matches, TOPOLOGY_NODE_NAME keeps its stored value.
				if(nodeSet.count() > 0) {
					MboRemote node = nodeSet.getMbo(0);

					// NOACCESSCHECK skips the field's read-only check, so the name is still
					// written when the field is flagged read-only.
					this.setValue(
							SCMBO.A_PMZHBSMPTR.TOPOLOGY_NODE_NAME.toString(), 
							node.getString(WASMBO.A_PMZHBWTN.NAME.toString()),
							MboConstants.NOACCESSCHECK
						);
				}
			}

			// New rows skip the plan lookup entirely. For saved rows, getManagementPlan expects at
			// least one related plan.
			if(!this.isNew()) {
				ManagementPlanMboRemote mgmtPlan = this.getManagementPlan();

				// Any internal status other than DESIGN, compared ignoring case, locks the fields.
				if(!mgmtPlan.getInternalStatus().equalsIgnoreCase("DESIGN"))
					// Outside of design status the basic property fields
					// can't be changed.
					this.setFieldFlag(
						readOnlyFieldNames,
						MboConstants.READONLY,
						true
					);
			}
		} catch(RemoteException e) {
			// A remote failure is passed on, so init does not return with the fields left editable.
			throw new MXSystemException("system", "remote", e);
		}
	}

	/**
	 * Sets the plan link after super.add, so it replaces any value that add gave the field.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		super.add();

		// Ensure parent relationship is set correctly.
		if(this.getOwner() instanceof ManagementPlanMboRemote) {
			// This runs only when the owner is a management plan. Under any other owner, the plan
			// id stays as super.add left it.
			this.setValue(
					SCMBO.A_PMZHBSMPTR.PMZHBSMPLNID.toString(), 
					this.getOwner().getLong(
							SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString()
						)
				);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/* Copy support */

	public MboRemote duplicate() throws MXException, RemoteException {
		// Returns the framework copy of this row.
		return copy();
	}

	/**
	 * True for key attributes and for any name in skipCopyFieldNames. For example, "siteid" is
	 * upper-cased to "SITEID" and matches.
	 */
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if((skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())) || 
				(mvi.isKey()))
			return true;
		return false;
	}

	/**
	 * Copies every attribute descriptor from the set's metadata into a new Vector, in enumeration
	 * order. Changing the returned list does not change the metadata enumeration.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
		while(attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		return mboValueInfo;
	}

	/* Helpers */

	private ManagementPlanMboRemote getManagementPlan() 
		throws RemoteException, MXException {

		// Casts the first element of the MANAGEMENT_PLAN relationship data. With no related plan,
		// get(0) throws ArrayIndexOutOfBoundsException.
		ManagementPlanMboRemote plan = null;

		Vector mgmtPlans = this.getMboDataSet(
			SCMBO.R_PMZHBSMPTR.MANAGEMENT_PLAN.toString()
		);		

		plan = (ManagementPlanMboRemote)
			mgmtPlans.get(0);

		return plan;
	}

	/**
	 * Returns the template node this requirement refers to, or null when none can be found.
	 */
	public TopologyNodeMboRemote getReferencedTopologyNode() 
		throws RemoteException, MXException {

		final String $METHOD = "getReferencedTopologyNode";
	
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		TopologyNodeMboRemote templateNode = null;

		// The requirement references a template node via the
		// PMZHBWTNID field.
		if(!this.isNull(SCMBO.A_PMZHBSMPTR.PMZHBWTNID.toString())) {
			LogHelper.debugNote(
					LOGGER, 
					CLASS,
					"Processing ManagementPlanTopologyRequirement using " +
						"a template node pointer.",
					null
				);

			// The TOPOLOGY_NODE relationship is used, and only its first row is taken. An empty
			// set leaves the result null.
			MboSetRemote nodeSet = this.getMboSet(
					SCMBO.R_PMZHBSMPTR.TOPOLOGY_NODE.toString()
				);

			if(nodeSet.count() > 0) 
				templateNode = (TopologyNodeMboRemote) nodeSet.getMbo(0);
		}

		// Legacy service definitions reference a class structure instead.
		// Look up the first template node of the service definition's
		// topology whose classification matches it.
		else {
			LogHelper.warnNote(
					LOGGER, 
					CLASS,
					"Processing legacy service definition that uses " +
						"PMZHBSMPTR.CLASSSTRUCTUREID!",
					null
				);

			// The set is named after this row's unique id. Its where clause selects topologies
			// whose OWNER_ID equals the service definition or instance id of this row's plan. For
			// example, plan id 7 gives OWNER_ID = (select SERVICEDEFINITIONORINSTANCEID from
			// PMZHBSMPLN where PMZHBSMPLNID = 7).
			MboSetRemote topologySet = this.getMboSet(
					WASMBO.PMZHBWTOPO.PMZHBWTOPO + "_" + 
						this.getUniqueIDValue(),
					WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), 
					WASMBO.A_PMZHBWTOPO.OWNER_ID + " = (" +
						"select " + 
							SCMBO.A_PMZHBSMPLN.SERVICEDEFINITIONORINSTANCEID + 
						" from " +
							SCMBO.PMZHBSMPLN.PMZHBSMPLN + 
						" where " +	
							SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID + " = " + 
								this.getLong(
										SCMBO.A_PMZHBSMPTR.PMZHBSMPLNID.
											toString()
									) + 
					")"
				);

			// Only the first topology returned is searched. With none, the result stays null.
			if(topologySet.count() > 0) {
				TopologyMboRemote topology = (TopologyMboRemote) 
					topologySet.getMbo(0);

				String nodeType = this.getString(
						SCMBO.A_PMZHBSMPTR.CLASSSTRUCTUREID.toString()
					);

				LogHelper.debugNote(
						LOGGER,
						CLASS,
						"Requirement for node of type " + nodeType,
						null
					);

				MboSetRemote templateNodes = topology.getMboSet(
							WASMBO.R_PMZHBWTOPO.TEMPLATE_NODES.toString()
						);

				// Scans the template nodes in set order, and the first whose classification equals
				// the stored class structure id, ignoring case, wins. If none matches, the result
				// is null.
				for(int j = 0; j < templateNodes.count(); j++) {
					TopologyNodeMboRemote node = (TopologyNodeMboRemote) 
						templateNodes.getMbo(j);

					if(node.getClassificationID().equalsIgnoreCase(nodeType)) {
						LogHelper.debugNote(
								LOGGER,
								CLASS,
								"Found template node " + 
									node.getUniqueIDValue(),
								null
							);

						templateNode = node;
						break;
					}
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
		return templateNode;
	}
}
