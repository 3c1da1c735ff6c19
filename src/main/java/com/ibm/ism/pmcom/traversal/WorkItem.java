/*
 * Runs one batch of traversal work: setWorkItem stores the nodes and the controller, then run
 * passes each node through the controller's scope, submits the nodes found as new work, and hands
 * the state to the controller's action. One TraversalState is reused and cleared after each node;
 * when it is handed to the controller as failed, a fresh state replaces it so the failed one keeps
 * its data. Cancellation is checked between steps. clearWorkItem resets the item so it can be
 * reused.
 */
package com.ibm.ism.pmcom.traversal;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class WorkItem implements Runnable {

	private static final String TRAVERSAL_LOG = "maximo.application.ccmdb.multithread";

	protected List<MboRemote> traversableItems;

	private TraversalManager.Controller controller;

	/**
	 * Runtime class of this instance, used as the source name in every log call.
	 */
	private Class<?> WI_CLASSNAME = this.getClass();

	/**
	 * Reused for every node in the batch unless it is handed to the controller as failed.
	 */
	private TraversalState state = new TraversalState();

	private UserInfo userInfo;

	public WorkItem() {

	}

	public TraversalManager.Controller getController() {
		return controller;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void clearWorkItem() {
		traversableItems = null;
		controller = null;
		userInfo = null;
		state.clearState();
	}

	/**
	 * True only after a valid setWorkItem and before clearWorkItem.
	 */
	public boolean hasWork() {
		return (controller != null && traversableItems != null);
	}

	@SuppressWarnings("unchecked")
	public void setWorkItem(Object traversableItemsParm, TraversalManager.Controller controller) {
		String METHOD = "WorkItem";

		LogHelper.debugEntry(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, "");
		long time = System.currentTimeMillis();
		// Accepts one MboRemote or a List of them; null or any other type only logs a note and
		// leaves the earlier items and controller as they were.
		if (traversableItemsParm != null
				&& (traversableItemsParm instanceof List || traversableItemsParm instanceof MboRemote)) {
			traversableItems = new ArrayList<MboRemote>();

			if (traversableItemsParm instanceof MboRemote) {
				traversableItems.add((MboRemote) traversableItemsParm);
			} else {
				// Elements are copied into a new list, so later changes to the caller's list do
				// not alter this batch.
				traversableItems.addAll((Collection) traversableItemsParm);
			}
			this.controller = controller;

			if (LogHelper.isDebugEnabled(TRAVERSAL_LOG)) {
				LogHelper.debugNote(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, "WorkItem run time: " + (System.currentTimeMillis() - time));
				LogHelper.debugExit(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, "");
			}
		}
		else{
			LogHelper.debugNote(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, "invalid traversableItems parm ");
		}

	}

	@Override
	public String toString() {
		try {
			// Falls back to the list's own text when the first item's unique ID name cannot be
			// read.
			return traversableItems.get(0).getUniqueIDName();
		} catch (RemoteException ignore) {
		} catch (MXException ignore) {
		}
		return traversableItems.toString();
	}

	@Override
	public void run() {
		final String METHOD = "run";

		LogHelper.debugEntry(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, "");

		nextitem: for (MboRemote node : traversableItems ) {

			// A cancel stops the batch before the next node starts; remaining nodes are skipped.
			if (controller.isCancelled()) {
				break;
			}
			state.setTraversalStateNode(node);
			state.setTraversalStateStartNode(controller.getStartNode());
			long time = 0;
			try {
				if (LogHelper.isDebugEnabled(TRAVERSAL_LOG)) {
					time = System.currentTimeMillis();
				}
				// The scope fills state.nextNodes with the nodes linked to the current one.
				controller.getControlScope().getNextItems(state, userInfo);
				if (LogHelper.isDebugEnabled(TRAVERSAL_LOG)) {
					LogHelper.debugEntry(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, Thread.currentThread().getName() + "  getNextItems run time: " + (System.currentTimeMillis() - time));
				}
				if (controller.isCancelled()) {
					break nextitem;
				}
				if (LogHelper.isDebugEnabled(TRAVERSAL_LOG)) {
					time = System.currentTimeMillis();
				}
				// Linked nodes are submitted before this node's action runs.
				controller.submitNewWork(state.nextNodes);
				if (LogHelper.isDebugEnabled(TRAVERSAL_LOG)) {
					LogHelper.debugEntry(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, Thread.currentThread().getName() + "  submitNewWork run time: " + (System.currentTimeMillis() - time));
				}
				if (controller.isCancelled()) {
					break nextitem;
				}
				if (LogHelper.isDebugEnabled(TRAVERSAL_LOG)) {
					time = System.currentTimeMillis();
				}
				controller.getAction().processState(state, userInfo);
				if (LogHelper.isDebugEnabled(TRAVERSAL_LOG)) {
					LogHelper.debugEntry(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, Thread.currentThread().getName() + "  processState run time: " + (System.currentTimeMillis() - time));
				}
				// Errors the action recorded but did not throw still mark the state as failed; a
				// new state is used so the clearState below does not wipe the reported one.
				if(!state.getIgnoredErrors().isEmpty()){
					controller.addFailedState(state);
					state = new TraversalState();
				}
				
			} catch (Throwable t) {
				LogHelper.errorNote(WI_CLASSNAME, METHOD, Thread.currentThread().getName() + " " + t.getMessage());
				LogHelper.logException(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, t);
				t.printStackTrace();
				// Any failure in scope, submit or action is stored on the state, and that state is
				// handed over as failed.
				state.exception = t;
				controller.addFailedState(state);
				state = new TraversalState();
			}
			// Clears the state before the next node.
			state.clearState();
		}
		// Also clears after a cancel, which skips the clear inside the loop.
		state.clearState();
		
		LogHelper.debugExit(TRAVERSAL_LOG, WI_CLASSNAME, METHOD, "");
	}

	/**
	 * Needs the controller from setWorkItem; after clearWorkItem it is null.
	 */
	public void setWorker(TraversalManager.Worker worker) {
		controller.addWorker(worker);
	}

	public void removeWorker(TraversalManager.Worker worker) {
		controller.removeWorker(worker);
	}

}
