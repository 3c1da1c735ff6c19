/*
 * Maps the node role from a parsed address to a concrete topology node, and checks that role at
 * validation time. The constructor stores the role and both candidate nodes. execute returns
 * targetNode for TARGET or node for NODE as a one-element array. validate maps TARGET to the
 * managed-to type and NODE to the managed-from type, then resolves that classification to a class
 * structure ID. It returns a ValidationContext holding a PMZHBWTN set filtered by that ID. Both
 * methods raise UndefinedRoleException for UNDEFINED. validate always passes the node field, never
 * targetNode, to MboHelper for every role.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.NodeOfTypeNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeSelectionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownNodeTypeException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.NodeRole;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Selects the target node or the node itself depending on the node role.
 */
class RoleBasedNodeSelectionStatementImpl implements TopologyNodeSelectionStatement {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = RoleBasedNodeSelectionStatementImpl.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Set only by the constructor; execute and validate read these fields and never change them.
	 */
	private NodeRole nodeRole;
	private TopologyNodeMboRemote node;
	private TopologyNodeMboRemote targetNode;


	/**
	 * Public constructor.
	 * 
	 * @param nodeRole a value from the NodeRole enumeration.
	 * @param targetNode the node selected for the TARGET role.
	 * @param node the node selected for the NODE role.
	 */
	public RoleBasedNodeSelectionStatementImpl(final NodeRole nodeRole, 
			final TopologyNodeMboRemote targetNode, final TopologyNodeMboRemote node) {
		final String METHOD = "RoleBasedNodeSelectionStatementImpl";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		this.nodeRole = nodeRole;
		this.targetNode = targetNode;
		this.node = node;

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	/**
	 * Returns the node addressed by the node role.
	 */
	public TopologyNodeMboRemote[] execute() throws AddressResolutionException, UndefinedRoleException, NodeOfTypeNotFoundException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// Declared as MboRemote so getUniqueIDValue can be called on it; it is cast back to
		// TopologyNodeMboRemote at the return.
		MboRemote addressedTargetNode = null;


		// nodeRole must not be null, because this note dereferences it before the switch.
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Role is: " + nodeRole.toString());		
		
		switch (nodeRole) {
			case TARGET:
				addressedTargetNode = targetNode;
				// The unique ID is read only for logging, but a remote or MX failure while reading
				// it still aborts resolution with AddressResolutionException.
				if (null != addressedTargetNode) {
					try {
						LogHelper.debugNote(
								LOGGER, CLASS, METHOD, "Target node has unique ID: " + addressedTargetNode.getUniqueIDValue());
					} catch (RemoteException e) {
						LogHelper.logException(LOGGER, CLASS, METHOD, e);
						throw new AddressResolutionException(e);
					} catch (MXException e) {
						LogHelper.logException(LOGGER, CLASS, METHOD, e);
						throw new AddressResolutionException(e);
					}
				} else {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Target node not found");
					// A missing node for the chosen role ends resolution with an
					// AddressResolutionException that has no cause attached.
					throw new AddressResolutionException();
				}
				break;

			case NODE:
				addressedTargetNode = node;
				if (null != addressedTargetNode) {
					try {
						LogHelper.debugNote(
								LOGGER, CLASS, METHOD, "Node has unique ID: " + addressedTargetNode.getUniqueIDValue());
					} catch (RemoteException e) {
						LogHelper.logException(LOGGER, CLASS, METHOD, e);
						throw new AddressResolutionException(e);
					} catch (MXException e) {
						LogHelper.logException(LOGGER, CLASS, METHOD, e);
						throw new AddressResolutionException(e);
					}
				} else {
					LogHelper.errorNote(LOGGER, CLASS, METHOD, "Node not found");
					throw new AddressResolutionException();
				}
				break;

			case UNDEFINED:
				throw new UndefinedRoleException();

			// A role not listed above leaves addressedTargetNode null, so the returned array then
			// holds one null element.
			default:
		}
		
		
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// The result always has exactly one element; this statement never selects more than one
		// node.
		return new TopologyNodeMboRemote[] {(TopologyNodeMboRemote) addressedTargetNode};
	}


	/**
	 * Validates the node type addressed by the node role and builds the validation context.
	 */
	public ValidationContext validate(
			final String managedToNodeType,
			final String managedFromNodeType) throws 
			UndefinedRoleException, UnknownNodeTypeException, RemoteException, MXException {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, "validate", "");


		// Stays null for a role not listed in the switch below, and that null is then used as the
		// query value.
		String classificationID = null;

		switch (nodeRole) {
			case TARGET:
				LogHelper.debugNote(
						LOGGER, CLASS, "validate", "Validating <TARGET> selection statement.");
				// A TARGET address points at the managed-to side, so its properties are validated
				// against that node type.
				classificationID = managedToNodeType;
				break;

			case NODE:
				LogHelper.debugNote(
						LOGGER, CLASS, "validate", "Validating <> selection statement.");
				/* The address is targeted to the managedFrom node. */
				classificationID = managedFromNodeType;
				break;

			case UNDEFINED:
				LogHelper.warnNote(
						LOGGER, CLASS, "validate", "Undefined node role.");

				throw new UndefinedRoleException();
		}

		LogHelper.debugNote(
				LOGGER, CLASS, "validate", "Validating for type: " + classificationID);


		// Declared outside the try so both values can reach the ValidationContext after the
		// lookups.
		MboSetRemote mboSet = null;
		String classStructureId = null;
		try {
			/* Look up the CLASSSTRUCTURE.CLASSSTRUCTUREID for the classification. */
			MboSetRemote clsSet = MboHelper.getMboSetFromMXServer(
					"CLASSSTRUCTURE", node);
			
			clsSet.setQbe("CLASSIFICATIONID", classificationID);
			// Exact match keeps the query from matching classification IDs that merely begin with
			// or contain the value; reset runs the query.
			clsSet.setQbeExactMatch(true);
			clsSet.reset();
			
			// If no classification matches, classStructureId stays null and the PMZHBWTN set below
			// is left unfiltered.
			if (0 < clsSet.count()) {
				classStructureId = clsSet.getMbo(0).getString(
						"CLASSSTRUCTUREID"); /* So we can create a MboSet. */
				
			}

			// Only the ID string is kept, so the classification set can be closed at once.
			clsSet.close();

			
			// This set is not closed here; it is handed to the ValidationContext, which owns it
			// afterwards.
			mboSet = MboHelper.getMboSetFromMXServer(
					WASMBO.PMZHBWTN.PMZHBWTN.toString(), node);

			if (null != classStructureId) {
				mboSet.setQbe(
						WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(), classStructureId);
				mboSet.setQbeExactMatch(true);
				mboSet.reset(); /* The filtered MboSet is stored by the ValidationContext. */
			}

		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, "validate", e);
			throw new UnknownNodeTypeException(classificationID, e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, "validate", e);
			throw new UnknownNodeTypeException(classificationID, e);
		}
		
		ValidationContext result = new ValidationContext(mboSet, classificationID, classStructureId);
		
		LogHelper.debugExit(LOGGER, CLASS, "validate", "");
		return result;
	}

}
