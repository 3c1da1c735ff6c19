package com.ibm.ism.pmcom.traversal;

import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;

/**
 * During traversal of MboRemote objects, this is the state information that is
 * passed to the scope and the action. It describes the current node, the start
 * node of the traversal, the next nodes and relations to follow, and any errors
 * raised while processing the current node.
 *
 */
public class TraversalState {

	/**
	 * Public fields are written directly by scopes and actions; one instance is reused per node.
	 */
	public MboRemote currentNode;
	public MboRemote startNode;
	public List<MboRemote> nextNodes = new ArrayList<MboRemote>();
	public List<MboRemote> nextRelations = new ArrayList<MboRemote>();
	public Throwable exception = null;
	/**
	 * Errors the action chose not to raise; a non-empty list still makes the state count as
	 * failed.
	 */
	public List<Throwable> ignoredErrors = new ArrayList<Throwable>();

	public void setTraversalStateNode(MboRemote node) {
		currentNode = node;
	}

    public void setTraversalStateStartNode(MboRemote startNode) {
		this.startNode = startNode;
	}
	 	
	/**
	 * Resets everything so the next node starts without leftovers from the previous one.
	 */
	public void clearState() {

		currentNode = null;
		nextNodes.clear();
		nextRelations.clear();
		exception = null;
		startNode = null;
		ignoredErrors.clear();
	}

	public void addIgnoredError(Throwable e) {
		ignoredErrors.add(e);
	}
	
	public List<Throwable> getIgnoredErrors(){
		return ignoredErrors;
	}
}
