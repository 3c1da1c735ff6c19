/*
 * Scheduled task that passes the date of its previous run to
 * SrmSolutionUtil.updateSolutionsRanking and does nothing else, apart from debug entry and exit
 * logging.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import psdi.server.SimpleCronTask;

public class PmRankingSolutionCron extends SimpleCronTask {

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	
	private static final Class<PmRankingSolutionCron> CLASSNAME = PmRankingSolutionCron.class;

	@Override
	public void cronAction() {
		
		final String METHOD = "cronAction";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		
		// Call the method to calculate and update solution ranking
		SrmSolutionUtil.updateSolutionsRanking(this.getLastRunDate());
		
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);

	}
}
