package com.ibm.ism.pmcom.traversal;

/**
 * Extra condition checked by the waiting thread in addition to the pending-work counter.
 */
public interface ILatchCondition {

	/**
	 * Mandatory method for the caller to determine whether or not the latched
	 * condition is satisfied
	 * 
	 * @return true if the condition is satisfied, false otherwise
	 */
	public boolean isSatisfied();

}
