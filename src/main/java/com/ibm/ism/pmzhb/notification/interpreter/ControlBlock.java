package com.ibm.ism.pmzhb.notification.interpreter;

/**
 * Marker type for interpreter control blocks; it declares no methods, so implementing it only tags
 * a class as usable as a parent block.
 */
public interface ControlBlock {

	/** The IBM copyright. */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+"5724-W78\n"
		+"(C) Copyright IBM Corp. 2010\n"
		+"All Rights Reserved\n"
		+"US Government Users Restricted Rights - Use, duplication or\n "
		+"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
