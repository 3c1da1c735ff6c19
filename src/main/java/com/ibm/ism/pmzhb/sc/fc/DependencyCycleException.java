package com.ibm.ism.pmzhb.sc.fc;

/**
 * This exception is thrown in case a dependency cycle is
 * detected among the ManagementTasks of one ManagementPlan.
 *
 */
public class DependencyCycleException extends Exception {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	

	/**
	 * The serialVersionUID is fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 5119521652345891918L;

	/**
	 * This is a checked exception, so callers that detect cycles must declare or handle it.
	 */
	public DependencyCycleException() {
		super();
	}

	public DependencyCycleException(String message) {
		super(message);
	}

	public DependencyCycleException(Throwable cause) {
		super(cause);
	}

	public DependencyCycleException(String message, Throwable cause) {
		super(message, cause);
	}

}
