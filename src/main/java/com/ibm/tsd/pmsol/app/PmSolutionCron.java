/*
 * A scheduled task that keeps one run-as identity in a field: init fills it, and each cronAction
 * passes it to the solution utility. So init must run before any cronAction.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import psdi.security.UserInfo;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * Cron task that updates the solution applied ticket data through SrmSolutionUtil,
 * running as the cron task's run-as user.
 */
public class PmSolutionCron extends SimpleCronTask{
 
	/**
	 * Logger
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
    private final static Class<PmSolutionCron> CLASSNAME = PmSolutionCron.class;
    
	 /**
	  * Stays null until init sets it, then is reused by every run of this instance.
	  */
	 UserInfo userInfo;
	 
	 public void cronAction() {
		 final String METHOD = "cronAction";

     if (comLogger.isDebugEnabled())
         comLogger.debugEntry(CLASSNAME, METHOD);
		 
		 // The utility does the whole update; this task only supplies whose identity it runs
		 // under.
		 SrmSolutionUtil.updateSolutionAppliedTicket(userInfo);

     if (comLogger.isDebugEnabled())
         comLogger.debugExit(CLASSNAME, METHOD);  	 
	 }
	 
	 public void init() 
	 throws MXException
	 {
		super.init();

		final String METHOD = "init";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		
		userInfo = this.getRunasUserInfo();
	    
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	 }	  

	
}
