package com.ibm.ism.cci.app.ccibaseline;

import psdi.mbo.MboRemote;

/**
 * Wrapper object class for result of target member resolution.
 * 
 * <!-- end-user-doc -->
 */
public class CCITargetResolutionResult {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Only used to name the class in toString.
	 */
	private static final Class CLASS = CCITargetResolutionResult.class;
	
	/**
	 * Both fields are set once in the constructor and have no setters.
	 */
	private CCIComparisonResultCodeEnum	comparisonResultCode_ = null;
	private MboRemote	targetMember_ = null;
	
	/**
	 * <!-- begin-user-doc -->
	 * 
	 * <!-- end-user-doc -->
	 * @param comparisonResultCode the initial comparison result to set
	 * @param targetMember the target member that was resolved or null
	 */
	public CCITargetResolutionResult(	final CCIComparisonResultCodeEnum comparisonResultCode, 
	        final MboRemote targetMember) {
		// Either argument may be null; the constructor does no checks.
		this.comparisonResultCode_ = comparisonResultCode;
		this.targetMember_ = targetMember;
	}

	/**
	 * <!-- begin-user-doc -->
	 * 
	 *  Get the relevant {@link CCIComparisonResultCodeEnum}
	 *  
	 *  @return the current {@link CCIComparisonResultCodeEnum} result code
	 *  @see {@link CCIComparisonResultCodeEnum}
	 * <!-- end-user-doc -->
	 */
	public CCIComparisonResultCodeEnum getComparisonResultCode() {
		return comparisonResultCode_;
	}

	/**
	 * <!-- begin-user-doc -->
	 * 
	 * Get the relevant {@link MboRemote} target member 
	 *  
	 *  @return The appropriate targetMember 
	 *  @see {@link MboRemote}
	 * <!-- end-user-doc -->
	 */
	public MboRemote getTargetMember() {
		return targetMember_;
	}
	
	
	@Override
	public String toString() {
		// Output looks like "class ...CCITargetResolutionResult comparisonResultCode:X
		// targetMember:Y", and null fields print as "null".
		final StringBuffer buffed = new StringBuffer();
		buffed.append(CLASS.toString());
		buffed.append(" comparisonResultCode:" + comparisonResultCode_);
		buffed.append(" targetMember:" + targetMember_);
		return buffed.toString();
	}

}
