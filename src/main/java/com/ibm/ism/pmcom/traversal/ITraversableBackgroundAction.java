package com.ibm.ism.pmcom.traversal;

import java.util.Collection;

import psdi.security.UserInfo;

/**
 * A functional class used by a Controller to process a TraversalState
 */
public interface ITraversableBackgroundAction extends ITraversableAction {
	/**
	 * Receives the states that failed or collected ignored errors during traversal.
	 */
	public void postTraversalAction(UserInfo userInfo, Collection<TraversalState> errors) throws Throwable;
	
}
