/*
 * Traversal scope that adds no next items and never reports itself cancelled.
 */
package com.ibm.ism.pmcom.traversal;

import psdi.security.UserInfo;

public class EmptyTraversableScope implements ITraversableScope{

	@Override
	public void getNextItems(TraversalState traversalState, UserInfo ui) {
		//do nothing;		
	}
		
	@Override
	public boolean isCancelled() {
		return false;
	}

}
