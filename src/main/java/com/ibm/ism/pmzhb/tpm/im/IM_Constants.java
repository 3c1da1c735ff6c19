/*
 * Attribute names, input-container keys, state strings and the product name shared by the TPM
 * deployment actions.
 */
package com.ibm.ism.pmzhb.tpm.im;

public class IM_Constants {

	public static final String IBM_COPYRIGHT =  "Licensed Materials - Property of IBM" +
	"\n5724-W78"+
	"\n(C) Copyright IBM Corp. 2010" +
	"\nAll Rights Reserved" +
	"\nUS Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Input-container key under which invokeTpm stores the new deployment's unique ID.
	 */
	public static final String KEY_SWDST_ID = "PMRELSWDSTID";
	public static final String IM_DEPLOYMENT_REQUEST_ID = "OMPDEPLOYMENTID";
	public static final String IM_ACTIONSTATUS = "ACTIONSTATUS";
	/**
	 * Internal value translated into the external DEPLTYPE of a deployment.
	 */
	public static final String IM_TPMOPERATIONS = "TPMOPERATIONS";
	
	public static final String IM_WKF_STATE_CANCELED = "CANCELED";
	public static final String IM_WKF_STATE_COMPLETED = "COMPLETED";
	public static final String IM_WKF_STATE_FAILED = "FAILED";
	public static final String IM_DEPLOY_STATE_DIST_SUCCESS = "SUCCESS";
	public static final String IM_DEPLOY_STATE_DIST_FAILED = "FAILED";

	/**
	 * Exactly one OMP record must match this product name, or findOmpIdForTpm throws.
	 */
	public static final String IM_PRODUCTNAME = "IBM Tivoli Provisioning Manager";
}
