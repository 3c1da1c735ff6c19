/*
 * Handles row actions in a task data table. Each handler reads the row index from the current
 * event and, for a row of zero or more, opens a related application with that row's values through
 * launch helpers inherited from PmChgFSCLauncherBean. Plain constants name attributes of the task
 * itself; those prefixed PMCHGFSCTSKTOCHG are read through that relationship from the related
 * change. Each handler returns 1 whether or not a launch happened.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * <P>
 * Bean for the task data page that launches the related
 * applications for the selected row.
 */
public class PmChgFSCTaskDataBean extends PmChgFSCLauncherBean {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final Class CLASS = PmChgFSCTaskDataBean.class;
	
	/**
	 * Attribute paths read with getString; the dotted ones go through the PMCHGFSCTSKTOCHG
	 * relationship.
	 */
	public final static String
    TASK_DESCRIPTION = "description",
    TASK_WONUM = "wonum",
    TASK_SITEID = "siteid",
    CHANGE_WONUM = "PMCHGFSCTSKTOCHG.wonum",
    CHANGE_CLASS = "PMCHGFSCTSKTOCHG.woclass",
    CHANGE_SITEID = "PMCHGFSCTSKTOCHG.siteid",
    PERSON_ID = "PMCHGFSCTSKTOCHG.owner",
    PERSON_GROUP_ID = "PMCHGFSCTSKTOCHG.ownergroup";
	
	public int selectchange() throws MXException
	{
		final String METHOD = "selectchange";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
	    WebClientEvent event = this.clientSession.getCurrentEvent();
	    int row = this.getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS, METHOD,"selected row number = " + row);
	    // A negative index means the event carried no row, so nothing is launched.
	    if (row >= 0) 
		{
			// The launch uses the related change's class, number and site, not the task's own
			// values.
			this.launchWorkorderApp(	this.getString(CHANGE_CLASS), 
										this.getString(CHANGE_WONUM), 
										this.getString(CHANGE_SITEID));
	    }
		PmChgLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	public int selecttask() throws MXException
	{
		final String METHOD = "selecttask";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
	    WebClientEvent event = this.clientSession.getCurrentEvent();
	    int row = this.getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS, METHOD,"selected row number = " + row);
	    if (row >= 0) 
		{
			this.launchTaskApp(	this.getString(TASK_WONUM), 
								this.getString(TASK_SITEID));
	    }
		PmChgLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	public int selecttasktoschedule() throws MXException
	{
		final String METHOD = "selecttasktoschedule";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
	    WebClientEvent event = this.clientSession.getCurrentEvent();
	    int row = this.getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS, METHOD,"selected row number = " + row);
	    if (row >= 0) 
		{
			// Differs from selecttask only by the extra true argument to launchTaskApp.
			this.launchTaskApp(	this.getString(TASK_WONUM), 
								this.getString(TASK_SITEID), true);
	    }
		PmChgLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	public int selectperson() throws MXException
	{
		final String METHOD = "selectperson";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
	    WebClientEvent event = this.clientSession.getCurrentEvent();
	    int row = this.getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS, METHOD,"selected row number = " + row);
	    if (row >= 0) 
		{
			// Opens the PERSON application, passing both the owner attribute path and its value.
			this.genericAppLaunch(	"PERSON", 
									PERSON_ID, 
									this.getString(PERSON_ID));
	    }
		PmChgLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	public int selectpersongroup() throws MXException
	{
		final String METHOD = "selectpersongroup";
		PmChgLogHelper.debugEntry(CLASS,METHOD,"");
	    WebClientEvent event = this.clientSession.getCurrentEvent();
	    int row = this.getRowIndexFromEvent(event);
		PmChgLogHelper.debugNote(CLASS, METHOD,"selected row number = " + row);
	    if (row >= 0) 
		{
			// Same as selectperson, but for the owner group in the PERSONGR application.
			this.genericAppLaunch(	"PERSONGR", 
									PERSON_GROUP_ID, 
									this.getString(PERSON_GROUP_ID));
	    }
		PmChgLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}
}
