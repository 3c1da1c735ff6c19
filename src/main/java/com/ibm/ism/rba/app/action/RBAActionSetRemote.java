package com.ibm.ism.rba.app.action;

import psdi.common.action.ActionSetRemote;

public interface RBAActionSetRemote extends ActionSetRemote {
	
	/**
	 * Relationship names used from an action; RBAAction.delete uses ACTIONLOG to remove the logs.
	 */
	final static String WFACTIONINPUTS = "WFACTIONINPUTS", WFACTIONOUTPUTS = "WFACTIONOUTPUTS", ACTIONLOG = "ACTIONLOG";
}
