/*
 * Builds a list of the cinums of traversal nodes that the service-address filter keeps, and
 * records a warning when the search hits its node limit. The traversal calls processState once per
 * node and postTraverseAction once at the end; callers then read hasError and getWarning. The node
 * list belongs to the caller and is filled in place.
 */
package com.ibm.ism.cci.app.ci.bfs;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.BFS.CIBreadthFirstSearch;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.util.List;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

public class CCISABusinessTopologyAction implements ITraversableAction {
	private static final Class<CCISABusinessTopologyAction> CLASS = CCISABusinessTopologyAction.class;

	
	  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Examplecorp\n5725-E24\n(C)Copyright Examplecorp Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.\n\n";
	
	private CIBreadthFirstSearch search;
	private List<String> visitedNodes;
	private CCISABusinessFilter filter;
	private boolean hasError = false;
	/**
	 * Stays null unless postTraverseAction finds the node limit was reached.
	 */
	private MXException searchException = null;
	
	public CCISABusinessTopologyAction(CIBreadthFirstSearch search, CCISABusinessFilter filter,  List<String> _visitedNodes) {
		this.search = search;
		visitedNodes = _visitedNodes;
		this.filter = filter;
	}

	/**
	 * Records the cinum of each node that the filter does not skip.
	 */
	public void processState(TraversalState state, UserInfo userInfo) throws Throwable {
		MboRemote cimbo = state.currentNode;
		// The filter caches each cinum's address code, so a CI met again is not queried a second
		// time.
		if (!filter.skipByCIProperty(cimbo, userInfo)) {
			visitedNodes.add(cimbo.getString("cinum"));
		}
	}

	/**
	 * Records a warning if the search reached the maximum node count,
	 * then clears the search.
	 */
	public void postTraverseAction(UserInfo userInfo) throws Throwable {

		final String METHOD = "postTraverseAction";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "number of links=" + search.getLinks().size());
		if (search.nodeCountExceeded()) {
			PmCciLogHelper.debugNote(CLASS, METHOD,
					"Reached the maximum number of nodes of " + search.getMaxNodeCount());
			Object[] params = new Object[1];
			// The limit value fills the message's one parameter.
			params[0] = search.getMaxNodeCount();
			
			hasError = true;
			searchException = new MXApplicationWarningException("ccici", "MapNodeLimitReached", params);
		}
		// Clearing the search means a second postTraverseAction call would throw a
		// NullPointerException, so it may run only once.
		search = null;
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	// true if the search reached the maximum node count
	public boolean hasError() {
		return hasError;
	}

	// warning for the maximum node count case
	public MXException getWarning() {
		return searchException;
	}

}
