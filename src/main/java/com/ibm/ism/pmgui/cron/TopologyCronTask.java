/*
 * Runs as a scheduled cron task that rebuilds the topology cache. init stores the run-as user.
 * Each cronAction then creates a TopologyCacheBuilder from the task's two loggers and that user,
 * and calls performTask. The framework must call init before cronAction, because cronAction reads
 * userInfo on its first line.
 */
package com.ibm.ism.pmgui.cron;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class TopologyCronTask extends SimpleCronTask {
	private static final Class<TopologyCronTask> CLASS = TopologyCronTask.class;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Set only in init, so it stays null until the task is initialised.
	 */
	UserInfo userInfo;
	
    public void cronAction() {
    	
    	PmUiwidgetsLogHelper.debugNote(CLASS, "cronAction", "Inside CronAction Getting userId" + userInfo.getLoginID());
        
        // A new builder is made on every run, so one builder object never serves two runs.
        TopologyCacheBuilder cache = new TopologyCacheBuilder(getCronTaskLogger(), getCronTaskSqlLogger(), getRunasUserInfo());
        try {
			cache.performTask();
		}catch(RemoteException e) {
			e.printStackTrace();
			getCronTaskLogger().error("cronAction **RemoteException:" + e.getLocalizedMessage(), e);
		} catch (MXException e) {
			e.printStackTrace();
			getCronTaskLogger().error("cronAction **MXException:" + e.getLocalizedMessage(), e);
		} catch (Throwable e) {
			e.printStackTrace();
			getCronTaskLogger().error("cronAction **Throwable:" + e.getLocalizedMessage(), e);
		}
       
    }

    public void init() throws MXException
    {
        super.init();
        userInfo = getRunasUserInfo();
    }
    
	public void log(String method, String msg) {
		PmUiwidgetsLogHelper.debugNote(CLASS, method, msg);
	}
}
