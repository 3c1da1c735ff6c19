package com.ibm.ism.pmcom.traversal;

import psdi.security.UserInfo;

/**
 * A functional class used by a Controller to process a  TraversalState
 * Objects implementing this interface for default processing on Traversable Items.
 */
public interface ITraversableAction{
	
	/**
	 * Called once per node after its next nodes were submitted; a thrown Throwable marks the state
	 * as failed.
	 */
	public void processState(TraversalState traversalState, UserInfo ui) throws Throwable; 
	
	/**
	 * Called after traversal finishes.
	 */
	public void postTraverseAction(UserInfo ui) throws Throwable;
	

}
