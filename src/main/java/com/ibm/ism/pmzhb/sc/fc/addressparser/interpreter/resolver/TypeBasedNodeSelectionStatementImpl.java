package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.NodeOfTypeNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeSelectionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownNodeTypeException;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**  
 * @category pmzhb
 * 
 * Implementation of {@link TopologyNodeSelectionStatement}
 * which finds all topology nodes based on a given type identifier.
 * The given filter is always applied to the topology of the
 * managed-to node this object was constructed with.
 */
class TypeBasedNodeSelectionStatementImpl implements
		TopologyNodeSelectionStatement {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Northwind Systems\n" +
		"5724-W78\n" +
		"(C) Copyright Northwind Systems 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n"+
		" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.";

	private static final Class CLASS = TypeBasedNodeSelectionStatementImpl.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	private TopologyNodeMboRemote managedToNode;
	private TopologyNodeMboRemote managedFromNode;
	private String typeIdentifier;

	/**
	 * Creates a new selection statement for finding topology
	 * nodes based on a classification.
	 * 
	 * @param typeIdentifier the type identifier to search for
	 * @param managedToNode the topology node which represents the root of the filter 
	 * @param managedFromNode the node which represents the node from which this query is performed
	 */
	public TypeBasedNodeSelectionStatementImpl(String typeIdentifier, TopologyNodeMboRemote managedToNode, TopologyNodeMboRemote managedFromNode) { 
		String METHOD = "TypeBasedNodeSelectionStatementImpl";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, typeIdentifier);
		this.managedToNode = managedToNode;
		this.managedFromNode = managedFromNode;
		this.typeIdentifier = typeIdentifier;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Returns every node in the managed-to node's topology whose classification matches the type
	 * identifier; never returns an empty array.
	 */
	public TopologyNodeMboRemote[] execute() throws AddressResolutionException, NodeOfTypeNotFoundException, UndefinedRoleException {
		String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, this.typeIdentifier);
		TopologyNodeMboRemote [] result = null;
		
		try {
			// Without the managed-to node there is no topology to search, so this is reported as a
			// plain resolution failure with no cause.
			if (this.managedToNode == null) {
				// Missing root node for given type identifier, map to a nominal failure
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Missing managed to node");
				throw new AddressResolutionException();
			}
			
			// Takes the first MBO of the TOPOLOGY relationship as the single topology owning the
			// node; further rows are ignored.
			TopologyMboRemote topology = 
				(TopologyMboRemote)this.managedToNode.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString()).getMbo(0);
			TopologyNodeMboSetRemote nodes = (TopologyNodeMboSetRemote)topology.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
			String whereClause;

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now filtering " + nodes.count() + " nodes for type " + this.typeIdentifier);
			
			// Escape single quotes so the type identifier stays a plain SQL literal
			String escapedTypeIdentifier = (this.typeIdentifier == null) ? null : this.typeIdentifier.replace("'", "''");
			whereClause = "CLASSSTRUCTUREID in (select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = '" + escapedTypeIdentifier + "')";
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Whereclause for filtering nodes: "+ whereClause);
			// setWhere only takes effect after reset(), which re-runs the query; count() before
			// this reflects the unfiltered relationship.
			nodes.setWhere(whereClause);
			nodes.reset();
			
			int resultNodeCount = nodes.count();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Found " + resultNodeCount + " nodes for type " + this.typeIdentifier);

			// Did we found the node ? If not, fire an error and return.
			if (resultNodeCount < 1) {				
				throw new NodeOfTypeNotFoundException(this.typeIdentifier);
			}

			result = new TopologyNodeMboRemote [resultNodeCount];
			for (int n = 0; n < resultNodeCount; n++) {
				result[n] = (TopologyNodeMboRemote)nodes.getMbo(n);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Result number " + n + " has unique ID: " + result[n].getUniqueIDValue());
			}

		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new AddressResolutionException(e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new AddressResolutionException(e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}

	
	/**
	 * Both parameters are unused. The check resolves the type identifier to a CLASSSTRUCTUREID and
	 * returns a context bound to a node set filtered by that id.
	 */
	public ValidationContext validate(String managedToNodeType, String managedFromNodeType) throws UndefinedRoleException, UnknownNodeTypeException, RemoteException, MXException {
		String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Validating for type: " + this.typeIdentifier);
		
		MboSetRemote mboSet = null;
		String classStructureId = null;
		
		try {
			// Check if we can find a corresponding node type based on the classification ID.
			MboSetRemote classstructureSet = MboHelper.getMboSetFromMXServer("CLASSSTRUCTURE", this.managedFromNode);
			try {
				classstructureSet.setQbe("CLASSIFICATIONID", this.typeIdentifier);
				classstructureSet.setQbeExactMatch(true);
				classstructureSet.reset();
				// A missing classification and a classification without a CLASSSTRUCTUREID are both
				// reported as an unknown node type. The set is closed in either case.
				if ((classstructureSet.count() == 0) || (((classStructureId = classstructureSet.getMbo(0).getString("CLASSSTRUCTUREID")) == null))) {
					throw new UnknownNodeTypeException(this.typeIdentifier);
				}
			} finally {
				classstructureSet.close();
			}
			
			// Create a new MBOSet bound to the context MBO of our managed-from node
			mboSet = MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWTN.PMZHBWTN.toString(), this.managedFromNode);
			mboSet.setQbe(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(), classStructureId);
			mboSet.setQbeExactMatch(true);
			mboSet.reset();
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnknownNodeTypeException(this.typeIdentifier, e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnknownNodeTypeException(this.typeIdentifier, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return new ValidationContext(mboSet, this.typeIdentifier, classStructureId);
	}

}
