package com.ibm.ism.pmchg.app.conflict;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Field listener on the schedule conflict status. When the status changes, it stamps who changed
 * it and when, then recomputes the has-conflicts flag on the task in the chart and rolls the
 * result up to the owning change.
 */
public class PmChgFldCDStatusChange extends MboValueAdapter
{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5725-E24\n(C)Copyright Northwind Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
	private static final Class CLASS = PmChgFldCDStatusChange.class;
	
	public PmChgFldCDStatusChange(final MboValue mbv)
	{
		super(mbv);
	}
	
	/**
	 * Initiated when the status field of the schedule conflict is changed.  
	 * Sets the statusby and statusdate fields and initiates re-detection of the schedule conflicts for the workorder.
	 */
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		MboValue thisValue = getMboValue();
		MboRemote mbo = thisValue.getMbo();
		String currentValue = thisValue.getString();
		String oldValue = thisValue.getPreviousValue().asString();
		// An unchanged value, such as a re-set to the same status, does nothing, so statusby,
		// statusdate and the flags stay as they were.
		if (! currentValue.equals(oldValue))
		{
			//The schedule conflict statusby and statusdate fields have not yet been changed
			PmChgLogHelper.debugNote(CLASS, METHOD, "status changed from " + oldValue + " to " + currentValue);
			//Set statusby and statusdate
			Date now = MXServer.getMXServer().getDate();
			String statusBy = mbo.getUserInfo().getPersonId();
			PmChgLogHelper.debugNote(CLASS, METHOD, "statusBy=" + statusBy + ", statusDate=" + now);
			// NOACCESSCHECK lets these fields be written even where the user could not edit them
			// directly.
			mbo.setValue("statusby", statusBy, MboConstants.NOACCESSCHECK);
			mbo.setValue("statusdate", now, MboConstants.NOACCESSCHECK);
			long workorderId = mbo.getLong("workorderid");
			PmChgLogHelper.debugNote(CLASS, METHOD, "Find task workorderId=" + workorderId);
			//There are 3 different contexts in which the user can modify the schedule conflict status: 
			//from the change itself, from the task in the chart, or from a task that is child to the task in the chart.
			//The owner of the mbo provides the context.  It can either be a WOCHANGE or a WOACTIVITY
			MboRemote owner = mbo.getOwner();
			if (owner != null)
			{
				if (owner.getName().equals("WOCHANGE"))
				{
					//Context: F & S change is in foreground
					PmChgLogHelper.debugNote(CLASS, METHOD, "Owner mbo is a WOCHANGE");
					//The task in the chart in foreground is the show task that is the same as the task ID
					MboSetRemote tasks = owner.getMboSet("SHOWTASKS");
					// SHOWTASKS holds the tasks shown in the chart. If the task is not found
					// there, the full task list of the change is searched instead.
					MboRemote task = fetchTaskById(tasks, workorderId);
					if (task == null) 
					{
						PmChgLogHelper.debugNote(CLASS, METHOD, 
							"Task mbo not found in change using SHOWTASKS relationship, look using PMCHGCDTASKSCHG relationship"); 
						//Try again using the PMCHGCDTASKSCHG relationship
						tasks = owner.getMboSet("PMCHGCDTASKSCHG");
						task = fetchTaskById(tasks, workorderId);
					}
					// If the task is found in neither set, only the task flag update is skipped.
					// The roll-up to the change below still runs.
					if (task != null) 
					{
						//Evaluate the conflict status for the task in the chart
						if (detectConflictsFromChange(owner, workorderId))
						{
							//Workorder has schedule conflicts
							setWorkorderHasConflictsFlag(task);
						}
						else
						{
							//Workorder does not have schedule conflicts
							clearWorkorderHasConflictsFlag(task);
						}
					}
					else 
					{
						PmChgLogHelper.debugNote(CLASS, METHOD, "Task mbo not found!");
					}
					//Roll up conflict status to change
					if (countAllChildTaskConflicts(owner, true) > 0)
					{
						//F & S change has schedule conflicts
						setWorkorderHasConflictsFlag(owner);
					}
					else
					{
						//F & S change does not have schedule conflicts
						clearWorkorderHasConflictsFlag(owner);
					}
				}
				else if (owner.getName().equals("WOACTIVITY"))
				{
					//Context: The owner mbo is a task
					PmChgLogHelper.debugNote(CLASS, METHOD, "Owner mbo is a WOACTIVITY");
					// A WOACTIVITY that is not a task is only logged, and no flags are changed.
					if (owner.getBoolean("istask"))
					{
						MboRemote task = owner;
						//Evaluate the conflict status for the task in the chart
						if (detectConflictsFromTask(task, workorderId)) 
						{
							//Workorder has schedule conflicts
							setWorkorderHasConflictsFlag(task);
						}
						else
						{
							//Workorder does not have schedule conflicts
							clearWorkorderHasConflictsFlag(task);
						}
						//Roll up conflict status to change
						MboRemote top = owner.getOwner();
						if (top != null)
						{
							if (top.getName().equals("WOCHANGE"))
							{
								PmChgLogHelper.debugNote(CLASS, METHOD, "Top mbo is a WOCHANGE");
								// false makes the roll-up read only PMCHGCDTASKSCHG, since in this
								// context no chart task set is read from the change.
								if (countAllChildTaskConflicts(top, false) > 0)
								{
									//F & S change has schedule conflicts
									setWorkorderHasConflictsFlag(top);
								}
								else
								{
									//F & S change does not have schedule conflicts
									clearWorkorderHasConflictsFlag(top);
								}
							}
							else 
							{
								PmChgLogHelper.debugNote(CLASS, METHOD, "Top mbo is not a WOCHANGE!");
							}
						}
						else 
						{
							PmChgLogHelper.debugNote(CLASS, METHOD, "Top mbo is null!");
						}
					}
					else 
					{
						PmChgLogHelper.debugNote(CLASS, METHOD, "Owner mbo is a WOACTIVITY but is not a task!");
					}
				}
				else 
				{
					PmChgLogHelper.debugNote(CLASS, METHOD, "Owner mbo is not a WOCHANGE or WOACTIVITY!");
				}
			}
			else 
			{
				PmChgLogHelper.debugNote(CLASS, METHOD, "Owner mbo is null!");
			}
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * The flag and date are written only on a false-to-true change, so a task or change that
	 * already has conflicts keeps its first conflict date.
	 */
	private void setWorkorderHasConflictsFlag(MboRemote wo) throws MXException, RemoteException
	{
		final String METHOD = "setWorkorderHasConflictsFlag";
		PmChgLogHelper.debugNote(CLASS, METHOD, "Workorder has schedule conflicts");
		if (! wo.getBoolean("pmchghasconflicts")) 
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "Set has-conflicts flag");
			wo.setValue("pmchghasconflicts", true, MboConstants.NOACCESSCHECK);
			wo.setValue("pmchgconflictdate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
		}
	}
	
	/**
	 * This clears the flag and nulls the conflict date only if the flag was set, so repeated
	 * clears leave the record untouched.
	 */
	private void clearWorkorderHasConflictsFlag(MboRemote wo) throws MXException, RemoteException
	{
		final String METHOD = "clearWorkorderHasConflictsFlag";
		PmChgLogHelper.debugNote(CLASS, METHOD, "Workorder does not have schedule conflicts");
		if (wo.getBoolean("pmchghasconflicts")) 
		{
			PmChgLogHelper.debugNote(CLASS, METHOD, "Clear has-conflicts flag");
			wo.setValue("pmchghasconflicts", false, MboConstants.NOACCESSCHECK);
			wo.setValueNull("pmchgconflictdate", MboConstants.NOACCESSCHECK);
		}
	}
	
	/**
	 * Counts open conflicts for the work order across the three conflict sets of the change: work
	 * orders, tasks and blackout periods. Any count above zero means the work order has conflicts.
	 */
	private boolean detectConflictsFromChange(MboRemote chgMbo, long workorderId) throws MXException, RemoteException
	{
		final String METHOD = "detectConflictsFromChange";
		int conflictCount = 0;
		//Check change related work orders
		conflictCount += countConflicts(chgMbo.getMboSet("PMCHGCDCWCHG"), workorderId);
		//Check change related tasks
		conflictCount += countConflicts(chgMbo.getMboSet("PMCHGCDCITSKCHG"), workorderId);
		//Check change related blackout periods
		conflictCount += countConflicts(chgMbo.getMboSet("PMCHGCDBLKOUTCHG"), workorderId);
		PmChgLogHelper.debugNote(CLASS, METHOD, "conflictCount=" + conflictCount);
		return conflictCount > 0;
	}
	
	/**
	 * Same as detectConflictsFromChange, but uses the conflict relationships of the task itself.
	 */
	private boolean detectConflictsFromTask(MboRemote tskMbo, long workorderId) throws MXException, RemoteException
	{
		final String METHOD = "detectConflictsFromTask";
		int conflictCount = 0;
		//Check task related work orders
		conflictCount += countConflicts(tskMbo.getMboSet("PMCHGCDCW"), workorderId);
		//Check task related tasks
		conflictCount += countConflicts(tskMbo.getMboSet("PMCHGCDCITSK"), workorderId);
		//Check task related blackout periods
		conflictCount += countConflicts(tskMbo.getMboSet("PMCHGCDBLKOUT"), workorderId);
		PmChgLogHelper.debugNote(CLASS, METHOD, "conflictCount=" + conflictCount);
		return conflictCount > 0;
	}
	
	/**
	 * Every member of the set must be a PmChgConflictDetectionRemote, otherwise the cast throws
	 * ClassCastException. Rows for other work orders are ignored. A permitted conflict does not
	 * count, so accepting every conflict brings the count to 0.
	 */
	private int countConflicts(MboSetRemote mboSet, long workorderId) throws MXException, RemoteException
	{
		int conflicts = 0;
		int count = mboSet.count();
		//Iterate over mboSet to find the conflicts associated with the given workorderId that exist
		for (int i = 0; i < count; i++)
		{
			PmChgConflictDetectionRemote mbo = (PmChgConflictDetectionRemote) mboSet.getMbo(i);
			//Retrieve the work order identifier for which the task with the conflict works on
			long id = mbo.getLong("workorderid");
			if (workorderId == id && ! mbo.isPermitted())
			{
				//Conflict exists
				conflicts++;
			}
		}
		return conflicts;
	}
	
	/**
	 * Returns the first task whose workorderid matches, or null if no task matches or the set is
	 * empty.
	 */
	private MboRemote fetchTaskById(MboSetRemote tasks, long workorderId) throws MXException, RemoteException
	{
		int count = tasks.count();
		for (int i = 0; i < count; i++)
		{
			MboRemote task = tasks.getMbo(i);
			if (task.getLong("workorderid") == workorderId)
			{
				return task;
			}
		}
		return null;
	}
	
	/**
	 * Counts the tasks with pmchghasconflicts set. When useShowTasks is true, tasks in SHOWTASKS
	 * are counted first, and each work order id is recorded so that the same task found again in
	 * PMCHGCDTASKSCHG is not counted twice. For example, if task 5 is in both sets and flagged, it
	 * adds 1, not 2.
	 */
	private int countAllChildTaskConflicts(MboRemote change, boolean useShowTasks) throws MXException, RemoteException
	{
		final String METHOD = "countAllChildTaskConflicts";
		int conflictCount = 0;
		HashSet<Long> idSet = new HashSet<Long>();
		if (useShowTasks)
		{
			//First check the tasks displayed in the chart
			MboSetRemote tasks = change.getMboSet("SHOWTASKS");
			int taskCount = tasks.count();
			//Iterate over these tasks and make note of the task identifiers and their conflict status
			for (int i = 0; i < taskCount; i++)
			{
				MboRemote task = tasks.getMbo(i);
				idSet.add(task.getLong("workorderid"));
				if (task.getBoolean("pmchghasconflicts"))
				{
					//Conflict exists
					conflictCount++;
				}
			}
		}
		//Next check all the tasks belonging to the F & S change
		MboSetRemote tasks = change.getMboSet("PMCHGCDTASKSCHG");
		int taskCount = tasks.count();
		//Iterate over these tasks and only consider the tasks not already found in SHOWTASKS relationship
		for (int i = 0; i < taskCount; i++)
		{
			MboRemote task = tasks.getMbo(i);
			if (! useShowTasks || ! idSet.contains(task.getLong("workorderid")))
			{
				//This task not also found in SHOWTASKS relationship
				if (task.getBoolean("pmchghasconflicts"))
				{
					//Conflict exists
					conflictCount++;
				}
			}
		}
		PmChgLogHelper.debugNote(CLASS, METHOD, "conflictCount=" + conflictCount);
		return conflictCount;
	}
	
}
