package com.ibm.ism.pmcom.traversal;

import psdi.security.UserInfo;

/**
 * A functional class used by a Controller to discover linked items 
 * to include in it's traversal.  The Controller has a current TraversalState
 * which describes the current node beeing traversed.
 * The Controller will pass the TraversalState to this callback to determine how to traverse
 * to the next items; the items added to the state's next nodes are submitted as new work.
 */
public interface ITraversableScope{
	/**
	 * Fills traversalState.nextNodes; those nodes are submitted as new work before the action
	 * runs.
	 */
	public void getNextItems(TraversalState traversalState, UserInfo ui) throws Throwable;
	public boolean isCancelled();
}
