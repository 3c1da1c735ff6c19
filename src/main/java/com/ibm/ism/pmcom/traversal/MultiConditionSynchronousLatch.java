package com.ibm.ism.pmcom.traversal;

import java.util.ArrayList;

/**
 * Utility class that can be used to wrap work that is asynchronously started
 * but requires that we wait for that work to complete before we continue with
 * the next step in our workflow.
 * 
 */
public class MultiConditionSynchronousLatch {

	/**
	 * Separate monitor used only for wait/notify, while the counter is guarded by this.
	 */
	private Object latch = new Object();
	private int counter = 0;
	/**
	 * Not synchronized; conditions should all be added by one thread before waitOnLatch runs.
	 */
	private ArrayList<ILatchCondition> conditions = new ArrayList<ILatchCondition>();

	/**
	 * Constructor for the MultiConditionSynchronousLatch. One thread should set
	 * a latch with all the latch conditions it wishes to use.
	 */
	public MultiConditionSynchronousLatch() {

	}

	/**
	 * With no conditions the wait ends as soon as the counter is zero.
	 */
	public void addLatchCondition(ILatchCondition latchCond) {
		conditions.add(latchCond);
	}

	/**
	 * Increments the count of pending work.
	 */
	public void countUp() {
		synchronized (this) {
			counter++;
		}

	}

	/**
	 * Thread calling this is counting down from the CountUp value. If this is
	 * the last worker thread to finish then latch.notify() wakes up the waiting
	 * thread
	 */
	public void countDown() {
		// Locks this then latch; waitOnLatch never holds both, so no lock-order deadlock.
		synchronized (this) {
			counter--;
			if (counter == 0) {
				synchronized (latch) {
					// A notify missed before the waiter reaches wait() is covered by the 200 ms
					// timeout recheck.
					latch.notify();
				}
			} 

		}
	}

	/**
	 * Method to place the calling thread on the wait queue. Each time the thread
	 * is woken up or the wait times out, it checks if all latchConditions return
	 * true and the counter is zero, and if so returns from this method,
	 * otherwise it goes back to wait()
	 */
	public void waitOnLatch() {
		boolean done = false;

		while (!done) {
			try {
				synchronized (latch){
					// Waits at most 200 ms, so conditions and counter are polled even without a
					// notify.
					latch.wait(200);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			
			// Done only if every condition is satisfied; an empty list counts as satisfied.
			done = true;
			for (ILatchCondition latchCondition : conditions) {
				if (!latchCondition.isSatisfied()) {
					done = false;
					break;
				} else
					done = true;
			}
			
			/*
			 * in additon to satisfying the condition, we also need to verify that
			 * the counter has hit zero, indicating that all of the pending work
			 * is done. It's possible that the ILatchCondition is looking for one
			 * or two specific conditions to be met, and thus the wake up could have
			 * happened before all of the work was done.
			 */
			synchronized(this){
				// A countUp between notify and this check keeps the waiter looping.
				if(counter > 0)
					done = false;
			}
		}
	}

}
