package com.ibm.ism.rba.app.wfprocess;

import psdi.workflow.WFProcessSetRemote;

/**
 * Extends the WFProcessSetRemote implementation with relationship name constants
 */
public interface RBAWFProcessSetRemote extends WFProcessSetRemote {

	/**
	 * Relationship names used for the spec and attachment child sets.
	 */
	final public static String DOCLINKS = "DOCLINKS";
	final public static String WFPROCESSSPECCLASS = "WFPROCESSSPECCLASS";
	
}
