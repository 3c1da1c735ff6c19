/*
 * Holds the text values that name a workflow's final states: success, failure and cancellation.
 */
package com.ibm.ism.pmzhb.tpm;

public class TPM_Constants {

	public static final String IBM_COPYRIGHT =

	"Licensed Materials - Property of IBM\n" + "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The completed state's text is "Success", not "Completed".
	 */
	public static final String WKF_STATE_COMPLETED = "Success";
	public static final String WKF_STATE_FAILED = "Failed";
	public static final String WKF_STATE_CANCELED = "Canceled";
}
