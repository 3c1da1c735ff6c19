/*
 * Supplies a traversal scope whose getNextItems adds no items and whose isCancelled returns false.
 */
package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * CCICustomerMappingScope
 * 
 * Placeholder scope; it supplies no items and is never cancelled.
 */
public class CCICustomerMappingScope implements ITraversableScope {

	/**
	 * Both constructors ignore their arguments, so the user, the string array and the flags have
	 * no effect.
	 */
	public CCICustomerMappingScope(UserInfo ui, String[] stop) throws MXException, RemoteException {
	}

	public CCICustomerMappingScope(UserInfo ui, String[] stop, long flags)
			throws MXException, RemoteException {
	}

	@Override
	public void getNextItems(TraversalState traversalState, UserInfo userInfo) {
		return;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

}
