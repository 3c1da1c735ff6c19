/*
 * Defines the scope for a baseline comparison traversal. On the first call where the current node
 * is a baseline, it queues every source member supplied by the handler as the next nodes. A flag
 * then stops later calls from adding them again. The traversal can never be cancelled.
 */
package com.ibm.ism.cci.util;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.app.ccibaseline.ICCIBaselineComparisonHandler;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;

import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class CCIBaselineCompareScope implements ITraversableScope {

	private static final Class<CCIBaselineCompareScope> CLASS = CCIBaselineCompareScope.class;

	/**
	 * Set once and never reset, so each instance adds the source members at most once.
	 */
	boolean membersAlreadyAdded;

	ICCIBaselineComparisonHandler myHandler;

	public CCIBaselineCompareScope(ICCIBaselineComparisonHandler handler) {
		String METHOD = "CCIBaselineCompareScope";

		membersAlreadyAdded = false;
		myHandler = handler;

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	public boolean isCancelled() {
		return false;
	}

	// Adds the source members once, when the current node is a baseline
	public void getNextItems(TraversalState traversalState, UserInfo userInfo)
			throws RemoteException, MXException {
		String METHOD = "getNextItems";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// Nothing is queued when members were already added or the current node is not a baseline.
		// A null node also fails the instanceof test.
		if (membersAlreadyAdded
				|| traversalState.currentNode == null
				|| !(traversalState.currentNode instanceof CCIBaselineRemote)) {

		} else {
			long time = System.currentTimeMillis();

			MboSetRemote members = myHandler.getSourceMembers();

			MboSetEnumeration mse = new MboSetEnumeration(members);

			// Members are queued in the order the enumeration returns them from the handler's set.
			while (mse.hasMoreElements()) {
				traversalState.nextNodes.add(mse.nextMbo());
			}

			membersAlreadyAdded = true;

			// Logs the elapsed milliseconds spent loading and queuing the members, tagged with the
			// thread name.
			PmCciLogHelper.debugNote(CLASS, METHOD, Thread.currentThread()
					.getName()
					+ " run time: "
					+ (System.currentTimeMillis() - time));
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

}
