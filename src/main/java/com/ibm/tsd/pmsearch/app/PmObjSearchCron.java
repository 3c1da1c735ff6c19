/*
 * Runs as a scheduled task that rebuilds the search index through
 * SrmSearchEngine.createIndexingSearch, and allows only one run at a time. Each run builds an id
 * from its thread name and two per-instance seeds, then tries to claim a static slot guarded by a
 * mutex. If the slot was empty, the run indexes and clears the slot in a finally block; otherwise
 * it logs a warning naming the holder. Exceptions are logged, not rethrown.
 */
package com.ibm.tsd.pmsearch.app;

import com.ibm.tsd.util.SearchLogHelper;

import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class PmObjSearchCron extends SimpleCronTask {

	protected static final SearchLogHelper comLogger = SearchLogHelper.getInstance();
	public final static Class CLASS = PmObjSearchCron.class;

	public final static String EMPTY_STRING = "";

	protected final static Object RUNNING_CRON_TASK_ID_MUTEX = new Object();

	/**
	 * The field is static, so every instance of this class in the same class loader shares the
	 * claim; null means no run is active.
	 */
	protected static String _runningCronTaskId = null;

	// set apart each instance of the task in the log
	protected final long seed = new java.util.Random().nextLong();
	/**
	 * Holds the creation time in milliseconds, paired with seed in getCronActionName.
	 */
	protected final long dbSeed = System.currentTimeMillis();

	public PmObjSearchCron() { }
	
	public void init() throws MXException {
		final String METHOD = "init";
		if(comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASS, METHOD, EMPTY_STRING);
		}
		
		// The exit is logged in finally, so it appears even when super.init throws.
		try {
			super.init();
		} finally {
			if(comLogger.isDebugEnabled()){
				comLogger.debugExit(CLASS, METHOD, EMPTY_STRING);
			}			
		}
	}

	
	/**
	 * Returns the previous holder. A non-null id is stored only when the slot is free, and null
	 * always clears it. For example, claiming A on an empty slot returns null, then claiming B
	 * returns A and keeps A.
	 */
	protected String setRunningCronActionName(String runningCronTaskId) {
		String result = _runningCronTaskId;
		
		// Setting _runningCronTaskId, which is a static member, indicates that this cron task is
		// running, so we reset it to null anytime it completes. 
		synchronized(RUNNING_CRON_TASK_ID_MUTEX) {
			result = _runningCronTaskId;
			if (null == runningCronTaskId || null == _runningCronTaskId) {
				_runningCronTaskId = runningCronTaskId;
			}
		}
		
		return result;
	}
	

	protected String getRunningCronActionName() {
		String result = null;
		
		synchronized(RUNNING_CRON_TASK_ID_MUTEX) {
			result = _runningCronTaskId;
		}
		
		return result;
	}
		
		
	protected String getCronActionName() {
		return "thread="+ Thread.currentThread().getName() 
				+ ", seed=" + seed
				+ ", dbSeed=" + dbSeed;
	}
	
	
	/**
	 * We are over riding the cronAction method because we want to only allow 
	 * a single instance of this particular cron task to run at a time.
	 * 
	 */
	public void cronAction() {
		final String METHOD = "cronAction";
		if(comLogger.isDebugEnabled()){
			comLogger.debugEntry(CLASS, METHOD, EMPTY_STRING);
		}
		
		try {
			String msg=null;
			String thisCronActionName = getCronActionName();
			// A null result means this run now holds the slot.
			String runningCronActionName = setRunningCronActionName(thisCronActionName);
			if (null == runningCronActionName) {
				try {
					if(comLogger.isInfoEnabled()){
						StringBuffer sb = new StringBuffer();
						sb.append("Running in thread ").append(thisCronActionName);
						msg = sb.toString();
						comLogger.infoNote(CLASS, METHOD, msg);
					}
					
					SrmSearchEngine engine = new SrmSearchEngine(getCrontaskInstance());
					engine.createIndexingSearch();
				}
				finally {
					// Releasing in finally frees the slot even when indexing throws, so later runs
					// are not blocked.
					setRunningCronActionName(null);
				}
			}
			else {
				if(comLogger.isWarnEnabled()){
					StringBuffer sb = new StringBuffer();
					sb.append("cronAction short circuited because another instance is already running [");
					sb.append(runningCronActionName);
					sb.append("]");
					msg = sb.toString();
					comLogger.warnNote(CLASS, METHOD, msg);
				}
			}
		}
		catch (Exception x) {
			if(comLogger.isErrorEnabled()){
				comLogger.logException(CLASS, METHOD, x);
				
				String msg = SrmSearchEngine.getErrorMessageForThrowable(x);
				comLogger.errorNote(CLASS, METHOD, msg);
			}
		}
		finally {
			if(comLogger.isDebugEnabled()){
				comLogger.debugExit(CLASS, METHOD, EMPTY_STRING);
			}
		}
	}
}
