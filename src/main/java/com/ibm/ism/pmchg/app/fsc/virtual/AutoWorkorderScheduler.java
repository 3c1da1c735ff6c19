package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class AutoWorkorderScheduler extends WorkorderScheduler implements MboConstants {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5725-E24\n(C)Copyright Northwind Labs 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	
	private static final Class CLASS = AutoWorkorderScheduler.class;
	
	public AutoWorkorderScheduler(TimeZone timeZone, Locale locale, boolean keepShortDurationTWs)
	{
		super(timeZone, locale, keepShortDurationTWs);
	}


	/**
	 * Schedule all tasks of a specified parent activity
	 *
	 * @param parent
	 *            - the parent activity
	 * @param siblings
	 *            - the tasks of the parent activity
	 * @param useSiblingView
	 *            - use the Sibling View time windows if true
	 * @param useOwnerShiftView
	 *            - use the Shift Coverage View of the owner group time windows if true
	 * @param useChangeWindowView
	 *            - use the Change Window View time windows if true
	 * @param useCiLoadingView
	 *            - use the CI Loading View time windows if true
	 * @param useOwnerLoadingView
	 *            - use the Owner Work Load View time windows if true
	 * @param useRestrictedBlackoutPeriodView
	 *            - use the Restricted View time windows if true
	 * @param useLockdownBlackoutPeriodView
	 *            - use the Lockdown View time windows if true
	 * @param useParentSched
	 *            - true: use parent schedule as evaluation window, else false
	 * @param evalStart
	 *            - start schedule for evaluation
	 * @param evalEnd
	 *            - finish schedule for evaluation
	 * @return a ScheduleSolution object with the results
	 *
	 * @throws MXException
	 *             thrown for problems accessing the work orders
	 * @throws RemoteException
	 *             thrown for problems accessing the work orders
	 */
	public ScheduleSolution scheduleSiblingTasks(MboRemote parent, MboSetRemote siblings, boolean useSiblingView,
			boolean useOwnerShiftView, boolean useChangeWindowView, boolean useCiLoadingView,
			boolean useOwnerLoadingView, boolean useRestrictedBlackoutPeriodView, boolean useLockdownBlackoutPeriodView,
			boolean useParentSched, Date evalStart, Date evalEnd) throws MXException,
			RemoteException {
		final String METHOD = "scheduleSiblingTasks";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		int tasksNotScheduledCount = 0;
		ScheduleSolution solution = new ScheduleSolution();
		DependencyCheck check = new DependencyCheck();
		List<MboRemote> scheduleList = check.computeScheduleOrder(siblings);
		if (check.isSuccessful()) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "Number of workorders to schedule: "
					+ scheduleList.size());
			
			// Get WORKORDER MboSet in our own session
			MboSetRemote woMboSet = getWorkorderToModify(parent);
			// only one in MboSet
			MboRemote woMbo = woMboSet.moveFirst();
			// Set evaluation window with new values
			setEvaluationWindow(woMbo, useParentSched, evalStart, evalEnd);
			// Save MboSet
			woMboSet.save();
			
			// Clear schedule of all sibling tasks to be scheduled
			for (int i = 0; i < scheduleList.size(); i++) {
				MboRemote mbo = scheduleList.get(i);
				// Skip tasks that have already started
				if (doNotScheduleTask(mbo)) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "Do not clear workorder schedule "
							+ "because it is not in the correct state");
					continue;
				}
				// Get WOACTIVITY MboSet in our own session
				MboSetRemote taskMboSet = getTaskToModify(mbo);
				// only one in MboSet
				MboRemote taskMbo = taskMboSet.moveFirst();
				clearSiblingTaskSchedule(taskMbo);
				// Save MboSet
				taskMboSet.save();
			}
			
			// Compute the schedule for the siblings
			for (int i = 0; i < scheduleList.size(); i++) {
				MboRemote mbo = scheduleList.get(i);
				// Skip tasks that have already started
				if (doNotScheduleTask(mbo)) {
					PmChgLogHelper.debugNote(CLASS, METHOD, 
							"Do not schedule workorder because it is not in the correct state");
					// Tasks not schedule includes this one
					tasksNotScheduledCount++;
					continue;
				}
				// Get WOACTIVITY MboSet in our own session
				MboSetRemote taskMboSet = getTaskToModify(mbo);
				// only one in MboSet
				MboRemote taskMbo = taskMboSet.moveFirst();
				ScheduleSolution taskSolution = scheduleSiblingTask(taskMbo, useSiblingView, useOwnerShiftView, useChangeWindowView,
					useCiLoadingView, useOwnerLoadingView, useRestrictedBlackoutPeriodView, useLockdownBlackoutPeriodView);
				// The first task without a window stops the loop. Tasks after it keep the cleared
				// schedule, and tasks before it keep what was already saved.
				if (!taskSolution.isSolutionGood()) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "Cannot schedule workorder, time window solution not found");
					// The failed task's solution replaces the running one, so the earliest and
					// latest times gathered so far are lost; only the not-scheduled count is
					// carried over below.
					solution = taskSolution;
					break;
				}
				// Save MboSet
				PmChgLogHelper.debugNote(CLASS, METHOD, "Save mboset");
				taskMboSet.save();
				boolean isTask = taskMbo.getBoolean("istask");
				PmChgLogHelper.debugNote(CLASS, METHOD, "isTask=" + isTask);
				if (!isTask) {
					// Schedule tasks under
					MboSetRemote children = taskMbo.getMboSet("SHOWTASKS");
					int count = children.count();
					PmChgLogHelper.debugNote(CLASS, METHOD, "Tasks under activity, count=" + count);
					// Recurses with useParentSched true and null dates, so the child activity's
					// own evaluation window is cleared and its schedule acts as the window for its
					// tasks.
					if (count > 0) {
						ScheduleSolution taskSolution2 = scheduleSiblingTasks(taskMbo, children,
								useSiblingView, useOwnerShiftView, useChangeWindowView,
								useCiLoadingView, useOwnerLoadingView,
								useRestrictedBlackoutPeriodView, useLockdownBlackoutPeriodView,
								true, null, null);
						// Skipped tasks from every nesting level add up into this call's count.
						tasksNotScheduledCount += taskSolution2.getTasksNotScheduled();
						if (!taskSolution2.isSolutionGood()) {
							PmChgLogHelper.debugNote(CLASS, METHOD, "Cannot schedule task under activity, time window solution not found");
							solution = taskSolution2;
							break;
						}
						// Update activity schedule with last task schedule finish time if estdur is not defined
						boolean updated = updateActivityFinishTime(taskMbo, taskSolution2.getLatestTime());
						// we have children so we don't need to consider our own TW
						solution.setEarliestTime(taskSolution.getEarliestTime());
						// The activity's finish was only moved to the last child finish when its
						// estdur is zero or less; otherwise its own computed finish stands.
						if (updated) {
							solution.setLatestTime(taskSolution2.getLatestTime());
						} else {
							solution.setLatestTime(taskSolution.getLatestTime());
						
						}
					} else {
						// Update activity schedule with estdur not defined
						Date finishTime = updateActivityFinishTimeForNoTasks(taskMbo);
						// No children exist
						solution.setEarliestTime(taskSolution.getEarliestTime());
						if (finishTime != null) {
							solution.setLatestTime(finishTime);
						} else {
							solution.setLatestTime(taskSolution.getLatestTime());
						}
					}
				} else {
					// We are a task so there are no children to consider
					solution.setEarliestTime(taskSolution.getEarliestTime());
					solution.setLatestTime(taskSolution.getLatestTime());
				}
			}
		} else {
			PmChgLogHelper.debugNote(CLASS, METHOD, "Cannot determine workorder schedule order");
			solution = new ScheduleSolution(check.getError());
		}
		// The count is set after the loop, so it is also recorded when scheduling failed or the
		// order could not be found.
		solution.setTasksNotScheduled(tasksNotScheduledCount);
		if (solution.isSolutionGood()) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "Solution earliest time: " + solution.getEarliestTime());
			PmChgLogHelper.debugNote(CLASS, METHOD, "Solution latest time: " + solution.getLatestTime());
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return solution;
	}
	
	
	/**
	 * Only a task (istask true) with a non-null actstart is left alone; activities are never
	 * excluded here.
	 */
	protected boolean doNotScheduleTask(MboRemote mbo) throws MXException,
			RemoteException {
		final String METHOD = "doNotScheduleTask";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		boolean doNotSchedule = false;
		if (mbo.getBoolean("istask") && !mbo.isNull("actstart")) {
			doNotSchedule = true;
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "doNotSchedule=" + doNotSchedule);
		return doNotSchedule;
	}


	/**
	 * True only for tasks; an activity with no estdur returns false.
	 */
	protected boolean isTaskEstDurationZero(MboRemote mbo) throws MXException,
			RemoteException {
		final String METHOD = "isTaskEstDurationZero";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		boolean estDurationZero = false;
		float estdur = mbo.getFloat("estdur");
		boolean isTask = mbo.getBoolean("istask");
		if (estdur <= 0 && isTask) {
			estDurationZero = true;
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "estDurationZero=" + estDurationZero);
		return estDurationZero;
	}
	
	
	/**
	 * Only an activity without a positive estdur gets its finish set from its children; with a
	 * positive estdur the duration-based finish is kept. A null finalTime is logged and leaves the
	 * record untouched.
	 */
	protected boolean updateActivityFinishTime(MboRemote mbo, Date finalTime) throws MXException,
																	RemoteException {
		final String METHOD = "updateActivityFinishTime";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		boolean updated = false;
		float estdur = mbo.getFloat("estdur");
		PmChgLogHelper.debugNote(CLASS, METHOD, "estdur=" + estdur);
		if (estdur <= 0) {
			if (finalTime != null) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "finalTime=" + finalTime);
				// Get WOACTIVITY MboSet in our own session
				MboSetRemote taskMboSet = getTaskToModify(mbo);
				// only one in MboSet
				MboRemote taskMbo = taskMboSet.moveFirst();
				// The task is reloaded through its own set so the change can be saved on its own;
				// 3L is passed as the access flags, as in every setValue here.
				taskMbo.setValue("schedfinish", finalTime, 3L);
				taskMboSet.save();
				updated = true;
			} else {
				PmChgLogHelper.errorNote(CLASS, METHOD, "finalTime is null!");
			}
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "updated=" + updated);
		return updated;
	}
	
	
	/**
	 * For an activity with no children and no positive estdur, the finish becomes schedstart plus
	 * one minute, so it never ends up with a zero-length or missing finish. For example, a start
	 * of 09:00 gives 09:01. Returns null when estdur is positive.
	 */
	protected Date updateActivityFinishTimeForNoTasks(MboRemote mbo) throws MXException,
																			RemoteException {
		final String METHOD = "updateActivityFinishTimeForNoTasks";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		Date finishTime = null;
		float estdur = mbo.getFloat("estdur");
		PmChgLogHelper.debugNote(CLASS, METHOD, "estdur=" + estdur);
		if (estdur <= 0) {
			// Set finish time to start time + 1 minute
			Date startTime = mbo.getDate("schedstart");
			PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime);
			// Uses the scheduler's calendar so the minute is added in its time zone and locale.
			GregorianCalendar time = createCalendar();
			time.setTime(startTime);
			time.add(Calendar.MINUTE, 1);		// time is now +1 min
			finishTime = time.getTime();
			// Get WOACTIVITY MboSet in our own session
			MboSetRemote taskMboSet = getTaskToModify(mbo);
			// only one in MboSet
			MboRemote taskMbo = taskMboSet.moveFirst();
			taskMbo.setValue("schedfinish", finishTime, 3L);
			taskMboSet.save();
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "finishTime=" + finishTime);
		return finishTime;
	}
	
	/**
	 * With useParentSched the stored evaluation bounds are cleared. Otherwise evalStart and
	 * evalEnd are written as given, including nulls.
	 */
	protected void setEvaluationWindow(MboRemote mbo, boolean useParentSched, Date evalStart, Date evalEnd)
			throws MXException,
			RemoteException {
		final String METHOD = "setEvaluationWindow";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "useParentSched=" + useParentSched + " evalStart="
				+ evalStart + " evalEnd=" + evalEnd);
		// Clear the evaluation window when the parent schedule is used
		if (useParentSched) {
			mbo.setValueNull("PMCHGEVALSTART",
					3L);
			mbo
					.setValueNull("PMCHGEVALEND",
							3L);
		} else {
			mbo
					.setValue("PMCHGEVALSTART", evalStart,
							3L);
			mbo.setValue("PMCHGEVALEND", evalEnd,
					3L);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}


	/**
	 * Only clears the values; the caller must save the set that owns the mbo.
	 */
	protected void clearSiblingTaskSchedule(MboRemote mbo) throws MXException,
			RemoteException {
		final String METHOD = "clearSiblingTaskSchedule";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		mbo.setValueNull("schedstart", 
				3L);
		mbo.setValueNull("schedfinish", 
				3L);
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}


	/**
	 * Schedule a sibling task
	 *
	 * @param mbo
	 *            - the sibling task
	 * @param useSiblingView
	 *            - use the Sibling View time windows if true
	 * @param useOwnerShiftView
	 *            - use the Shift Coverage View of the owner group time windows if true
	 * @param useChangeWindowView
	 *            - use the Change Window View time windows if true
	 * @param useCiLoadingView
	 *            - use the CI Loading View time windows if true
	 * @param useOwnerLoadingView
	 *            - use the Owner Work Load View time windows if true
	 * @param useRestrictedBlackoutPeriodView
	 *            - use the Restricted View time windows if true
	 * @param useLockdowndBlackoutPeriodView
	 *            - use the Lockdown View time windows if true
	 * @return scheduling solution object
	 *
	 * @throws MXException
	 *             thrown for problems accessing the work order
	 * @throws RemoteException
	 *             thrown for problems accessing the work order
	 */
	protected ScheduleSolution scheduleSiblingTask(MboRemote mbo,
			boolean useSiblingView, boolean useOwnerShiftView, boolean useChangeWindowView, boolean useCiLoadingView, boolean useOwnerLoadingView,
			boolean useRestrictedBlackoutPeriodView, boolean useLockdowndBlackoutPeriodView) throws MXException, RemoteException {
		final String METHOD = "scheduleSiblingTask";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		boolean isTask = mbo.getBoolean("istask");
		PmChgLogHelper.debugNote(CLASS, METHOD, "isTask=" + isTask);
		ScheduleSolution solution;
		// Tasks are checked against every enabled view. An activity only uses the sibling view,
		// because its real span comes from its own tasks.
		if (isTask) {
			solution = computeCombinedViewTimeWindows(mbo, useSiblingView, useOwnerShiftView, useChangeWindowView, useCiLoadingView,
				useOwnerLoadingView, useRestrictedBlackoutPeriodView, useLockdowndBlackoutPeriodView);
		} else {
			// Activity may have tasks, so do not consider TW of other sources
			ArrayList<TimeWindow> siblingViewList = computeSiblingTaskTimeWindows(mbo);
			// An empty sibling view turns into an error with no window intersections instead of a
			// solution with no windows.
			if (siblingViewList.isEmpty()) {
				SolutionScheduleError error = new SolutionScheduleError(mbo);
				error.setNoWindowIntersections(true);
				solution = new ScheduleSolution(error);
			} else {
				solution =	new ScheduleSolution(siblingViewList);
			}
		}
		if (solution.isSolutionGood()) {
			List<TimeWindow> twList = solution.getTimeWindows();
			// After sorting, the first window in TimeWindow's natural order is the one taken; the
			// schedule always starts at that window's start.
			Collections.sort(twList);
			TimeWindow tw = twList.get(0);
			PmChgLogHelper.debugNote(CLASS, METHOD, "Use time window for schedule: " + tw);
			Date startTime = tw.getStartTime();
			float estDur = mbo.getFloat("estdur");
			PmChgLogHelper.debugNote(CLASS, METHOD, "estDur=" + estDur);
			Date endTime;
			if (isTask) {
				// A task with no positive estdur still gets a one-minute span, for example 10:00
				// to 10:01.
				if (estDur > 0.0) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "Use TW startTime + estDur for finish time");
					endTime = addDurationToDate(startTime, estDur);
				} else {
					// Set finish time to start time + 1 minute
					PmChgLogHelper.debugNote(CLASS, METHOD, "Use TW startTime + 1 minute for finish time");
					GregorianCalendar time = createCalendar();
					time.setTime(startTime);
					time.add(Calendar.MINUTE, 1);		// time is now +1 min
					endTime = time.getTime();
				}
			} else {
				if (estDur > 0.0) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "Use TW startTime + estDur for finish time");
					endTime = addDurationToDate(startTime, estDur);
				} else {
					PmChgLogHelper.debugNote(CLASS, METHOD, "Use TW endTime for finish time");
					// An activity with no positive estdur takes the whole first window, and its
					// finish may be shortened later from its children.
					endTime = tw.getEndTime();
				}
			}
			// These values are set but not saved here; the caller saves the task set after a good
			// solution.
			mbo.setValue("schedstart", startTime, 3L);
			mbo.setValue("schedfinish", endTime, 3L);
			solution.setEarliestTime(startTime);
			solution.setLatestTime(endTime);
		} else {
			PmChgLogHelper.debugNote(CLASS, METHOD, "No time windows found!");
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return solution;
	}
	
	
	protected MboSetRemote getTaskToModify(MboRemote taskMbo) throws MXException, RemoteException
	{
		final String METHOD = "getTaskToModify";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		// Go with the WOACTIVITY so that we can modify the mbos
		SqlFormat sqf = new SqlFormat(taskMbo.getUserInfo(), "wonum = :1 and woclass = :2 and siteid = :3");
		sqf.setObject(1, "WOACTIVITY", "WONUM", taskMbo.getString("wonum"));
		sqf.setObject(2, "WOACTIVITY", "WOCLASS", taskMbo.getString("woclass"));
		sqf.setObject(3, "WOACTIVITY", "SITEID", taskMbo.getString("siteid"));
		String whereClause = sqf.format();
		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		MboSetRemote taskMboSet = taskMbo
				.getMboSet("$WOACTIVITY", "WOACTIVITY", whereClause);
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return taskMboSet;
	}


	
	protected MboSetRemote getWorkorderToModify(MboRemote woMbo) throws MXException, RemoteException
	{
		final String METHOD = "getWorkorderToModify";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		// Go with the WORKORDER so that we can modify the mbos
		SqlFormat sqf = new SqlFormat(woMbo.getUserInfo(), "wonum = :1 and woclass = :2 and siteid = :3");
		sqf.setObject(1, "WORKORDER", "WONUM", woMbo.getString("wonum"));
		sqf.setObject(2, "WORKORDER", "WOCLASS", woMbo.getString("woclass"));
		sqf.setObject(3, "WORKORDER", "SITEID", woMbo.getString("siteid"));
		String whereClause = sqf.format();
		PmChgLogHelper.debugNote(CLASS, METHOD, "whereClause=" + whereClause);
		MboSetRemote woMboSet = woMbo
				.getMboSet("$WORKORDER", "WORKORDER", whereClause);
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return woMboSet;
	}
}
