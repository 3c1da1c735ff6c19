package com.ibm.ism.pmzhb.sc.fc;

/**
 * This defines the possible scope constants for a management task.
 *
 */
public enum TaskScopeDomain {
	/**
	 * The scope for a management task is one of all nodes, new nodes or selected nodes.
	 */
	ALL,
	NEW,
	SELECTED
}
