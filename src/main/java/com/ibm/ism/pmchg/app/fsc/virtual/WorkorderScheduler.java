package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * Computes the time windows in which a work order or task can be scheduled
 * and provides utility functions used by subclasses.
 */

public class WorkorderScheduler
{
/**
 * COPYRIGHT: static field for copyright
 */
	public final static String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /** Define the CLASS to get the correct classname when using debug statements */
    private static final Class CLASS = WorkorderScheduler.class;

    /**
     * Time zone of the current user
     */
    protected TimeZone timeZone;

    /**
     * Locale of current user
     */
    protected Locale locale;
    
    /**
     * Keep time windows with duration less than task duration flag
     */
    protected boolean keepShortDurationTWs;

    /**
     * Construct a task scheduler object so that time window values are interpreted
     * using the time zone and locale of the current user.
     * @param timeZone  time zone of the current user
     * @param locale    locale of the current user
     * @param keepShortDurationTWs  time windows that are shorter than the duration of 
     * the task are retained (true) or discarded (false).
     */
    public WorkorderScheduler(TimeZone timeZone, Locale locale, boolean keepShortDurationTWs)
    {
        this.timeZone = timeZone;
        this.locale = locale;
        this.keepShortDurationTWs = keepShortDurationTWs;
    }
    
   /**
     * Compute time windows for a task MBO using the combined view
     * constraints that are set to true.
     * @param taskMbo  MBO of work order or task work order
     * @param useSiblingView true to use the sibling view, false otherwise
     * @param useOwnerShiftView true to use the owner's shift view, false otherwise
     * @param useChangeWindowView true to use the targed CIs' change window view, false otherwise
     * @return computed time windows or schedule error
     * @throws MXException
     * @throws RemoteException
     */
    public ScheduleSolution computeCombinedViewTimeWindows(MboRemote taskMbo, boolean useSiblingView,
            boolean useOwnerShiftView, boolean useChangeWindowView, boolean useCiLoadingView,
            boolean useOwnerLoadingView, boolean useRestrictedBlackoutPeriodView,
            boolean useLockdownBlackoutPeriodView) throws MXException, RemoteException 
    {
        final String METHOD = "computeCombinedViewTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Extract the evaluation start and finish times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        boolean isImplTask = taskMbo.getBoolean("pmchgisimptask");
        PmChgLogHelper.debugNote(CLASS, METHOD, "evalStart=" + evalStart + " evalEnd=" + evalEnd +
                " isImplTask=" + isImplTask);           
        // Every branch below assigns a solution: the evaluation window alone, the filtered
        // intersection, or a ScheduleSolution that wraps the error flags.
        ScheduleSolution solution = null;
        
        // Disable CI loading, change window, restricted BPW, lockdown BPW when it's not an implementation task
        if (isImplTask == false) {
            useChangeWindowView = false;
            useCiLoadingView = false;
            useRestrictedBlackoutPeriodView = false;
            useLockdownBlackoutPeriodView = false;
        }

        List<TimeWindow> siblingViewList = null;
        List<TimeWindow> ownerShiftViewList = null;
        List<TimeWindow> changeWindowViewList = null;
        List<TimeWindow> ciLoadingViewList = null;
        List<TimeWindow> ownerLoadingList = null;
        List<TimeWindow> restrictedBlackoutPeriodList = null;
        List<TimeWindow> lockdownBlackoutPeriodList = null;
        // One error object collects a flag for each view that came back empty, so a single failed
        // solution can report several failing views together.
        SolutionScheduleError error = new SolutionScheduleError(taskMbo);
               
        // Build view list, check if a view returns an empty list
        int viewCount = 0;
        int emptyViewCount = 0;
        // Every view is computed with short windows kept, so an empty list means the view really
        // has no open slot in the evaluation period, not merely no slot as long as the task. The
        // length filter runs only once, on the intersection, which is what lets the error report
        // the longest window that was available.
        boolean saveFlag = keepShortDurationTWs;
        keepShortDurationTWs = true;   // always include short time windows in list
        
        if (useSiblingView) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Using sibling view");            
            viewCount++;
            siblingViewList = computeSiblingTaskTimeWindows(taskMbo);    
            if (siblingViewList.isEmpty()) {
                error.setSiblingViewFailed(true);
                emptyViewCount++;                
            }
        }
        if (useOwnerShiftView) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Using owner shift view");
            viewCount++;
            ownerShiftViewList = computeTaskOwnerShiftTimeWindows(taskMbo);
            if (ownerShiftViewList.isEmpty()) {
                error.setOwnerShiftViewFailed(true);
                emptyViewCount++;
            }
        }
        if (useChangeWindowView) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Using change window view");
            viewCount++;
            changeWindowViewList = computeTaskCICWTimeWindows(taskMbo);
            if (changeWindowViewList.isEmpty()) {
                error.setChangeWindowViewFailed(true);
                emptyViewCount++;
            }
        }
        if (useCiLoadingView) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Using CI loading view");
            viewCount++;
            ciLoadingViewList = computeTrgCITaskLoadingTimeWindows(taskMbo);
            if (ciLoadingViewList.isEmpty()) {
                error.setCiLoadingViewFailed(true);
                emptyViewCount++;
            }
        }
        if (useOwnerLoadingView) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Using owner loading view");
            viewCount++;
            ownerLoadingList = computeOwnerTaskLoadingTimeWindows(taskMbo);
            if (ownerLoadingList.isEmpty()) {
                error.setOwnerLoadingViewFailed(true);
                emptyViewCount++;
            }
        }
        if (useRestrictedBlackoutPeriodView) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Using restricted blackout period view");
            viewCount++;
            restrictedBlackoutPeriodList = computeRestrictedBlackoutPeriodTimeWindows(taskMbo);
            if (restrictedBlackoutPeriodList.isEmpty()) {
                error.setRestrictedBlackoutPeriodViewFailed(true);
                emptyViewCount++;
            }
        }
        if (useLockdownBlackoutPeriodView) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Using lockdown blackout period view");
            viewCount++;
            lockdownBlackoutPeriodList = computeLockdownBlackoutPeriodTimeWindows(taskMbo);
            if (lockdownBlackoutPeriodList.isEmpty()) {
                error.setLockdownBlackoutPeriodViewFailed(true);
                emptyViewCount++;
            }
        }
        
        // restore flag
        keepShortDurationTWs = saveFlag;
        
        // Compute intersections
        if (viewCount == 0) {
            // no other view constraints selected, eval TW is valid solution
            List<TimeWindow> list = new ArrayList<TimeWindow>();
            list.add(new TimeWindow(evalStart, evalEnd));
            solution = new ScheduleSolution(list);            
        }
        else if (emptyViewCount == 0) {
            // Every selected view returned a nonempty list, compute intersects
            TimeWindowIntersects intersects = new TimeWindowIntersects(evalStart, evalEnd);
            int count = 0;
            
            if (useSiblingView) {
                intersects.addTimeWindowSet(siblingViewList);
                ++count;
            }
            if (useOwnerShiftView) {
                intersects.addTimeWindowSet(ownerShiftViewList);
                ++count;
            }
            if (useChangeWindowView) {
                intersects.addTimeWindowSet(changeWindowViewList);
                ++count;
            }
            if (useCiLoadingView) {
                intersects.addTimeWindowSet(ciLoadingViewList);
                ++count;
            }
            if (useRestrictedBlackoutPeriodView) {
                intersects.addTimeWindowSet(restrictedBlackoutPeriodList);
                ++count;
            }
            if (useLockdownBlackoutPeriodView) {
                intersects.addTimeWindowSet(lockdownBlackoutPeriodList);
                ++count;
            }
            // The order in which sets are added differs from the order of computation above. This
            // does not matter as long as the intersection gives the same result whatever the
            // order. count is only incremented and is not read afterwards.
            if (useOwnerLoadingView) {
                intersects.addTimeWindowSet(ownerLoadingList);
                ++count;
            }

            List<TimeWindow> list = intersects.computeIntersects();
            
            if (list.isEmpty()) {
                // No window is common to all selected views
                PmChgLogHelper.debugNote(CLASS, METHOD, "No change window intersects detected for this task");
                error.setNoWindowIntersections(true);
                solution = new ScheduleSolution(error);
            } 
            else {

                // The longest duration has to be taken before the filter removes windows, because
                // it is the only figure left to show when every window turns out too short.
                double max = findMaximumDuration(list);
                
                // Remove any windows that are less than the point duration for the task
                removeShortDurationTimeWindows(taskMbo, list);
                
                if (list.isEmpty()) {
                    // Set flag indicating that no windows remain, provide max duration in text field
                    String maxStr = MXFormat.doubleToDuration(max, taskMbo.getUserInfo().getLocale());
                    error.setTimeWindowsTooShort(true, maxStr);
                    solution = new ScheduleSolution(error);
                } 
                else {
                    solution = new ScheduleSolution(list);
                }
            }
        }
        else {
            // At least one view returned an empty list, no solution possible
            solution = new ScheduleSolution(error);
        }   
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return solution;
   }
    
    /**
     * Compute time windows based on the availability of other target CIs. This view
     * is based on the loading of other target CIs during the evaluation time period. A time
     * window is a slot between the start and finish times of other task work orders that have
     * the same target CIs.
     * @param taskMbo MBO of work order or task work order
     * @return list of computed time windows
     * @throws MXException
     * @throws RemoteException
     */
    public List<TimeWindow> computeTrgCITaskLoadingTimeWindows(MboRemote taskMbo) 
            throws MXException, RemoteException 
    {
        final String METHOD = "computeTrgCITaskLoadingTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Extract the evaluation start and end times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        PmChgLogHelper.debugNote(CLASS, METHOD, "evalStart=" + evalStart + " evalEnd=" + evalEnd);
        
        // Create gap object used to compute open slots
        TimeWindowGaps gaps = new TimeWindowGaps(evalStart, evalEnd);

        MboSetRemote mboSet = taskMbo.getMboSet("PMCHGITSOTHERCITSKS");
        int count = mboSet.count();
        for (int i=0; i<count; ++i) {
            MboRemote mbo = mboSet.getMbo(i);
            
            Date startTime = getTaskStart(mbo); 
            Date finishTime = getTaskFinish(mbo);
            // Other tasks lacking either date are skipped, so they do not block any time.
            if (startTime != null && finishTime != null) {
                gaps.addTimeWindow(startTime, finishTime);
            }
        }
        
        ArrayList<TimeWindow> list = gaps.getGapList();
        
        if (list.isEmpty()) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "No open slots were found within the specified evaluation time period");
        }
        
        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }
    
    /**
     * Compute time windows based on the blackout periods that start or end during the evaluation time period.
     * This view is based on periods of time during which maintenance activity cannot take place on the target CIs.
     * A time window is a slot between the blackout periods.
     * @param taskMbo MBO of work order or task work order
     * @return list of computed time windows
     * @throws MXException
     * @throws RemoteException
     */
    public List<TimeWindow> computeBlackoutPeriodTimeWindows(MboRemote taskMbo) 
            throws MXException, RemoteException 
    {
        final String METHOD = "computeBlackoutPeriodTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Extract the evaluation start and end times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        PmChgLogHelper.debugNote(CLASS, METHOD, "evalStart=" + evalStart + " evalEnd=" + evalEnd);
        
        // Create gap object used to compute open slots
        TimeWindowGaps gaps = new TimeWindowGaps(evalStart, evalEnd);
        
        MboSetRemote mboSet = taskMbo.getMboSet("PMCHGITSBLKOUT");
        int count = mboSet.count();
        for (int i=0; i<count; ++i) {
            MboRemote mbo = mboSet.getMbo(i);
            
            Date startTime = mbo.getDate("starttime"); 
            Date finishTime = mbo.getDate("endtime");
            // Unlike the task-loading views, blackout rows are passed on with no null check on
            // their dates.
            gaps.addTimeWindow(startTime, finishTime);
        }
        
        ArrayList<TimeWindow> list = gaps.getGapList();
        
        if (list.isEmpty()) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "No open slots were found within the specified evaluation time period");
        }
        
        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }
    
    /**
    * Compute time windows based on the restricted blackout periods that 
    * start or end during the evaluation time period.
    * A time window is a slot between the restricted blackout periods.
    * @param taskMbo MBO of work order or task work order
    * @return list of computed time windows
    * @throws MXException
    * @throws RemoteException
    */
    public List<TimeWindow> computeRestrictedBlackoutPeriodTimeWindows(MboRemote taskMbo)
        throws MXException, RemoteException
    {
        final String METHOD = "computeRestrictedBlackoutPeriodTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // Extract the evaluation start and end times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        PmChgLogHelper.debugNote(CLASS, METHOD, "evalStart=" + evalStart + " evalEnd=" + evalEnd);

        // Create gap object used to compute open slots
        TimeWindowGaps gaps = new TimeWindowGaps(evalStart, evalEnd);

        MboSetRemote mboSet = taskMbo.getMboSet("PMCHGITSBLKOUTRS");
        int count = mboSet.count();
        for (int i=0; i<count; ++i) {
            MboRemote mbo = mboSet.getMbo(i);

            Date startTime = mbo.getDate("starttime");
            Date finishTime = mbo.getDate("endtime");
            gaps.addTimeWindow(startTime, finishTime);
        }

        ArrayList<TimeWindow> list = gaps.getGapList();

        if (list.isEmpty()) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "No open slots were found within the specified evaluation time period");
        }

        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }

    /**
    * Compute time windows based on the lockdown blackout periods that 
    * start or end during the evaluation time period.
    * This view is based on periods of time during which maintenance activity 
    * cannot take place on the target CIs.
    * A time window is a slot between the lockdown blackout periods.
    * @param taskMbo MBO of work order or task work order
    * @return list of computed time windows
    * @throws MXException
    * @throws RemoteException
    */
    public List<TimeWindow> computeLockdownBlackoutPeriodTimeWindows(MboRemote taskMbo)
        throws MXException, RemoteException
    {
        final String METHOD = "computeLockdownBlackoutPeriodTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // Extract the evaluation start and end times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        PmChgLogHelper.debugNote(CLASS, METHOD, "evalStart=" + evalStart + " evalEnd=" + evalEnd);

        // Create gap object used to compute open slots
        TimeWindowGaps gaps = new TimeWindowGaps(evalStart, evalEnd);

        MboSetRemote mboSet = taskMbo.getMboSet("PMCHGITSBLKOUTLK");
        int count = mboSet.count();
        for (int i=0; i<count; ++i) {
            MboRemote mbo = mboSet.getMbo(i);

            Date startTime = mbo.getDate("starttime");
            Date finishTime = mbo.getDate("endtime");
            gaps.addTimeWindow(startTime, finishTime);
        }

        ArrayList<TimeWindow> list = gaps.getGapList();

        if (list.isEmpty()) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "No open slots were found within the specified evaluation time period");
        }

        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }

    /**
     * Compute time windows based on the availability of the assigned task or work order owner. This
     * view is based on the workorder loading of the assigned owner during the evaluation time period. A time
     * window is a slot between the start and finish times of other task work orders that have
     * the same owner.
     * @param taskMbo MBO of work order or task work order
     * @return list of computed time windows
     * @throws MXException
     * @throws RemoteException
     */
    public List<TimeWindow> computeOwnerTaskLoadingTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException 
    {
        final String METHOD = "computeOwnerTaskLoadingTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        // Extract the evaluation start and end times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        PmChgLogHelper.debugNote(CLASS, METHOD, "evalStart=" + evalStart + " evalEnd=" + evalEnd);
        
        // Create gap object used to compute open slots
        TimeWindowGaps gaps = new TimeWindowGaps(evalStart, evalEnd);
        
        MboSetRemote mboSet = taskMbo.getMboSet("PMCHGITSOTHERUSRTSKS");
        int count = mboSet.count();
        for (int i=0; i<count; ++i) {
            MboRemote mbo = mboSet.getMbo(i);
            
            Date startTime = getTaskStart(mbo); 
            Date finishTime = getTaskFinish(mbo);
            if (startTime != null && finishTime != null) {
                gaps.addTimeWindow(startTime, finishTime);
            }
        }
        
        ArrayList<TimeWindow> list = gaps.getGapList();
        
        if (list.isEmpty()) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "No open slots were found within the specified evaluation time period");
        }
        
        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }
    
    /**
     * Compute time windows based on the hours of work for the assigned taskMbo or work order
     * owner. This view is based on the individual's calendar and availability.
     * @param taskMbo MBO of work order or task work order
     * @return list of computed time windows
     * @throws MXException
     * @throws RemoteException
     */
    public List<TimeWindow> computeTaskOwnerShiftTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException 
    {
        final String METHOD = "computeTaskOwnerShiftTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        List<TimeWindow> list = new ArrayList<TimeWindow>();
            
        // Extract the evaluation start and finish times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        
        // Without an owner or an owner calendar, the view does not limit the task and returns the
        // whole evaluation period.
        if (taskMbo.isNull("owner")) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Owner not set, use eval time window: " + 
                    "evalStart=" + evalStart + " evalEnd=" + evalEnd);
            list.add(new TimeWindow(evalStart, evalEnd));
        } else if (taskMbo.isNull("PMCHGITSOWNERCAL.CALNUM")) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Owner's calendar not set, use eval time window: " +
                    "evalStart=" + evalStart + " evalEnd=" + evalEnd);
            list.add(new TimeWindow(evalStart, evalEnd));
        } else {
        
            // Get the work shift calendar for the assigned owner of the task or work order
            MboSetRemote mboSet = taskMbo.getMboSet("PMCHGITSOWNSHIFT");
            int count = mboSet.count();
            for (int i=0; i<count; ++i) {
                MboRemote mbo = mboSet.getMbo(i);
                Date workDay = mbo.getDate("workdate");
                Date startHour = mbo.getDate("starttime");
                Date endHour = mbo.getDate("endtime");
                float workHours = mbo.getFloat("workhours");
                
                PmChgLogHelper.debugNote(CLASS, METHOD, "MBO(" + i + ") workDate=" + workDay +
                        " startHour=" + startHour + " endHour=" + endHour + " workHours=" + workHours);
                
                // Compute absolute start and finish times
                Date startTime, endTime;
                // A shift whose end hour comes before its start hour crosses midnight. For
                // example, a shift from 22:00 to 06:00 on workdate D becomes D 22:00 to D+1 06:00.
                if (endHour.before(startHour)) {
                    // End hour is before start hour so bump work date by one day
                    PmChgLogHelper.debugNote(CLASS, METHOD, "End hour is before start hour - adjust workdate");
                    startTime = getAbsoluteTime(workDay, startHour);
                    GregorianCalendar nextDay = createCalendar();
                    nextDay.setTime(workDay);
                    nextDay.add(Calendar.DAY_OF_MONTH, 1);
                    endTime = getAbsoluteTime(nextDay.getTime(), endHour);
                }
                else {
                    startTime = getAbsoluteTime(workDay, startHour);
                    endTime = getAbsoluteTime(workDay, endHour);
                }
                PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + " endTime=" + endTime);
                
                // Add to change window list if duration is greater than zero
                TimeWindow tw = new TimeWindow(startTime, endTime);
                // Equal start and end hours give a zero-length window, which is dropped.
                if (tw.getDuration() > 0.0) {
                    list.add(tw);
                } else {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Duration of time window is not greater than zero, discard");                    
                }
            }
            
            // The shift windows are clipped to the evaluation period. If no shift row has a
            // positive length, the list stays empty and the view fails.
            if (list.size() > 0) {
            
                // Now take intersection of this TW with evaluation period TW
                TimeWindowIntersects intersects = new TimeWindowIntersects(evalStart, evalEnd);
                intersects.addTimeWindowSet(list);
                list = intersects.computeIntersects();    
            }
        }
        
        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }
    
    /**
     * Compute list of change window time windows based on the change windows specified
     * for the target and impacted CIs of the task.
     * @param taskMbo MBO of work order or task work order
     * @return list of computed time windows
     * @throws MXException
     * @throws RemoteException
     */
    public List<TimeWindow> computeTaskCICWTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException 
    {
        final String METHOD = "computeTaskCICWTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        List<TimeWindow> list = new ArrayList<TimeWindow>();

        // Extract the evaluation start and end times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        
        // Find the target CIs that have a change window
        
        int cwCiCount = 0;
        MboSetRemote ciMboSet = taskMbo.getMboSet("PMCHGITSTRGCIS");
        // The loop has no count and ends at the first null from getMbo, so it walks the whole set
        // however many rows it holds.
        for (int i = 0; true; ++i) {
            MboRemote mbo = ciMboSet.getMbo(i);
            if (mbo == null) {
                break;
            }
            
            if (!mbo.isNull("CI.pmchgcwnum")) {
                ++cwCiCount;
            }
        }
        
        // also check if impacted CIs have change windows and count them
        ciMboSet = taskMbo.getMboSet("PMCHGITSIMPCIS");
        for (int i = 0; true ; ++i) {
            MboRemote mbo = ciMboSet.getMbo(i);
            if (mbo == null) {
                break;
            }
            if(!mbo.isNull("PMCHGFSCIMPCITOCI.pmchgcwnum")) {
                ++cwCiCount;
            }
        }
        
        // If no target or impacted CI has a change window, the view puts no limit on the task and
        // returns the whole evaluation period. If some CIs do have windows but none fall in the
        // period, it returns an empty list, which the combined view treats as a failure.
        if (cwCiCount > 0) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "This task has target and impacted CIs with change windows");
            
            // Retrieve the change windows for the CIs - each CW is a separate list
            List<List<TimeWindow>> cwList = buildChangeWindowLists(taskMbo);
            if (cwList.size() > 0) {
                // Now take the intersection of each TW list
                TimeWindowIntersects intersects = new TimeWindowIntersects(evalStart, evalEnd);
                for (int i=0; i<cwList.size(); ++i) {
                    intersects.addTimeWindowSet(cwList.get(i));
                }
                
                list = intersects.computeIntersects();

                if (list.isEmpty()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "No change window intersects detected for this task");
                }
            } else {
                // There are no change windows for this task in the specified TW
                PmChgLogHelper.debugNote(CLASS, METHOD, "No change windows found for this task");
            }
            
        } else {
            // If the task has NO change windows we simply return the evaluation period
            PmChgLogHelper.debugNote(CLASS, METHOD, "This task has NO target and impacted CIs with change windows");
            list.add(new TimeWindow(evalStart, evalEnd));
        }
        
        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }
    
    /**
     * Compute list of sibling workorder available time windows based on predessor and successor tasks
     * associated with the current task.
     * @param taskMbo MBO of work order or task work order
     * @return list of computed time windows
     * @throws MXException
     * @throws RemoteException
     */
    public ArrayList<TimeWindow> computeSiblingTaskTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException 
    {
        final String METHOD = "computeSiblingTaskTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        ArrayList<TimeWindow> list = new ArrayList<TimeWindow>();
        
        String currentTaskID = taskMbo.getString("taskid");
        // A blank taskid falls back to wonum. getSiblingTaskList keys the map the same way, so the
        // current task can be matched against successor entries.
        if (currentTaskID == null || currentTaskID.trim().length() == 0) {
            currentTaskID = taskMbo.getString("wonum");
        }
        PmChgLogHelper.debugNote(CLASS, METHOD, "currentTaskID=" + currentTaskID);
        
        // Extract the evaluation start and finish times
        Date evalStart = taskMbo.getDate("PMCHGITSSTART");
        Date evalEnd = taskMbo.getDate("PMCHGITSEND");
        PmChgLogHelper.debugNote(CLASS, METHOD, "evalStart=" + evalStart + " evalEnd=" + evalEnd);
        
        // Retrieve the list of sibling tasks associated with this task
        HashMap<String, MboRemote> siblingTasks = getSiblingTaskList(taskMbo);
        
        // Parse predessor and successor strings
        ArrayList<String> predessorList = parsePredessors(taskMbo.getString("PREDESSORWOS"));
        // Predecessors come from this task's own PREDESSORWOS. Successors are found by searching
        // every sibling's PREDESSORWOS for this task's ID.
        ArrayList<String> successorList = computeSuccessors(currentTaskID, siblingTasks);
        
        Date startTime = null;
        Date endTime = null;
        if (predessorList.size() == 0 && successorList.size() == 0) {
            
            // if no predessor and successor tasks then simply return the evaluation period
            PmChgLogHelper.debugNote(CLASS, METHOD, "Current task has no predessor or successor tasks");
            startTime = evalStart;
            endTime = evalEnd;
        }
        else {
            // Determine start and finish times based on tasks that have been assigned start and finish times
            startTime = computeStartTime(siblingTasks, predessorList);
            endTime = computeEndTime(siblingTasks, successorList);
            // Either bound that could not be found from sibling dates falls back to the matching
            // edge of the evaluation period.
            if (startTime == null && endTime == null) {
                // If predessor and successor tasks have no start and end times, return evaluation period
                PmChgLogHelper.debugNote(CLASS, METHOD, "No start and finish times specified for predessor or successor tasks");
                startTime = evalStart;
                endTime = evalEnd;
            }
            else if (startTime == null) {
                startTime = evalStart;
            }
            else if (endTime == null) {
                endTime = evalEnd;
            }
        }
        
        PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + " endTime=" + endTime);
        
        // A start time after the end time yields no time window
        if (startTime.after(endTime)) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "Computed start time is after end time for time window");
        } 
        else {
            // Add to change window list if duration is greater than zero
            TimeWindow tw = new TimeWindow(startTime, endTime);
            if (tw.getDuration() > 0.0) {
                list.add(tw);
            } else {
                PmChgLogHelper.debugNote(CLASS, METHOD, "Duration of time window is zero, discard");                    
            }
        }
          
        // Remove any windows from the list that are less than the point duration for the task
        removeShortDurationTimeWindows(taskMbo, list);
       
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return list;
    }
    
    /**
     * Retrieve the list of sibling task MBOs for the specified task.
     * @param taskMbo  Task MBO that is the target of the evaluation
     * @return list of sibling task MBOs indexed by task ID
     * @throws MXException
     * @throws RemoteException
     */
    protected HashMap<String, MboRemote> getSiblingTaskList(MboRemote taskMbo)
            throws MXException, RemoteException 
    {
        final String METHOD = "getSiblingTaskList";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        HashMap<String, MboRemote> siblingTasks = new HashMap<String, MboRemote>();
        
        MboSetRemote mboSet = taskMbo.getMboSet("PMCHGSIBIMPLTASKS");
        int count = mboSet.count();
        for (int i=0; i<count; ++i) {
            MboRemote mbo = mboSet.getMbo(i);
            
            String taskID = mbo.getString("taskid");
            if (taskID == null || taskID.trim().length() == 0) {
                taskID = mbo.getString("wonum");
            }
            
            // Sibling IDs that repeat overwrite one another in the map, so the last row wins.
            siblingTasks.put(taskID, mbo);
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "siblingTasks=" + siblingTasks.keySet());
        return siblingTasks;
    }
    
    /**
     * Parse predessor string into list of predessor task ID strings.
     * @param predessorsString  predessor string consisting of comma separated list of task IDs
     * @return list of predessor task ID strings
     */
    protected ArrayList<String> parsePredessors(String predessorsString)
    {
        final String METHOD = "parsePredessors";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "predessorsString=" + predessorsString);

        ArrayList<String> predessorList = new ArrayList<String>();
        
        if (predessorsString != null && predessorsString.trim().length() > 0) {
            // Tokens are trimmed, so in "10, 20" the second ID is "20", and it matches
            // a map key of "20".
            StringTokenizer st = new StringTokenizer(predessorsString, ",");
            while (st.hasMoreTokens()) {
                String t = st.nextToken().trim();
                predessorList.add(t);
            } 
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "predessorList=" + predessorList);
        return predessorList;
    }
    
    /**
     * Search all sibling tasks and retrieve that tasks that have the specified
     * task ID as a predessor.
     * @param currentTaskID ID of current task MBO
     * @param siblingTasks hash map of all sibling tasks
     * @return list of successor task IDs
     * @throws MXException
     * @throws RemoteException
     */
    protected ArrayList<String> computeSuccessors(String currentTaskID,
            HashMap<String, MboRemote> siblingTasks) throws MXException, RemoteException 
    {
        final String METHOD = "computeSuccessors";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "currentTaskID=" + currentTaskID);

        ArrayList<String> successorList = new ArrayList<String>();
        
        for (Iterator<Map.Entry<String, MboRemote>> it1=siblingTasks.entrySet().iterator();
               it1.hasNext();) {
            Map.Entry<String, MboRemote> taskIDEntry = it1.next();
            String taskID = taskIDEntry.getKey();
            // The current task is skipped, so its own predecessor list is never counted as a
            // successor link.
            if (!taskID.equals(currentTaskID)) {
                MboRemote mbo = taskIDEntry.getValue();
                
                String preds = mbo.getString("PREDESSORWOS");
                if (preds == null || preds.trim().length() == 0) {
                    continue;
                }
                ArrayList<String> predessorList = parsePredessors(preds);
                
                for (Iterator<String> it2=predessorList.iterator(); it2.hasNext();) {
                    String predTaskID = it2.next();
                    if (predTaskID.equals(currentTaskID)) {
                        // this task is a successor of the current task
                        if (!successorList.contains(taskID)) {
                            successorList.add(taskID);
                        }
                    }
                }
            }
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "successorList=" + successorList);
        return successorList;
    }
    
    /**
     * Compute the start time for the task by finding the greatest finish time of all the 
     * predessor task MBOs. 
     * @param siblingTasks hash map of all sibling task MBOs indexed on task ID
     * @param predessorList list of predessor task IDs
     * @return computed task start time or null if no predessor tasks
     * @throws MXException
     * @throws RemoteException
     */
    protected Date computeStartTime(HashMap<String, MboRemote> siblingTasks,
            ArrayList<String> predessorList) throws MXException, RemoteException 
    {
        final String METHOD = "computeStartTime";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        Date startTime = null;
        
        for (int i=0; i<predessorList.size(); ++i) {
            // An ID with no entry in the map gives null here, and it is skipped.
            MboRemote mbo = siblingTasks.get(predessorList.get(i));    
            if (mbo == null) {
                continue;
            }
            Date schedFinish = getTaskFinish(mbo);
            // Predecessors with no finish date are ignored. The latest finish becomes the start.
            // For example, finishes at 10:00 and 14:00 give a start of 14:00.
            if (schedFinish != null) {
                if (startTime != null) {
                    if (schedFinish.after(startTime)) {
                        startTime = schedFinish;
                    }
                } else {
                    startTime = schedFinish;
                }
            }
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "startTime=" + startTime);
        return startTime;
    }
    
    /**
     * Compute the finish time for the task by finding the least start time of all the 
     * successor task MBOs. 
     * @param siblingTasks hash map of all sibling task MBOs indexed on task ID
     * @param successorList list of successor task IDs
     * @return computed task finish time or null if no successor tasks
     * @throws MXException
     * @throws RemoteException
     */
    protected Date computeEndTime(HashMap<String, MboRemote> siblingTasks,
            ArrayList<String> successorList) throws MXException, RemoteException 
    {
        final String METHOD = "computeEndTime";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        Date endTime = null;
        
        for (int i=0; i<successorList.size(); ++i) {
            MboRemote mbo = siblingTasks.get(successorList.get(i));   
            Date schedStart = getTaskStart(mbo);
            // Successors with no start date are ignored. The earliest start becomes the end. For
            // example, starts at 16:00 and 12:00 give an end of 12:00.
            if (schedStart != null) {
                if (endTime != null) {
                    if (schedStart.before(endTime)) {
                        endTime = schedStart;
                }
                } else {
                    endTime = schedStart;
                }
            }
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "endTime=" + endTime);
        return endTime;
    }
    
    
    /**
     * Finds the minimum duration of the time windows in the specified list.
     * 
     * @param twList time windows
     * @return minimum duration in hours (double)
     */
    protected double findMinimumDuration(List<TimeWindow> twList)
    {
        // An empty list returns 0.
        double min = 0;
        for (int i=0; i<twList.size(); ++i) {
            if (i==0 || twList.get(i).getDuration() < min) {
                min = twList.get(i).getDuration();
            }
        }
        return min;
    }
    
    /**
     * Finds the maximum duration of the time windows in the specified list.
     * 
     * @param twList time windows
     * @return maximum duration in hours (double)
     */
    protected double findMaximumDuration(List<TimeWindow> twList)
    {
        // An empty list returns 0. The i==0 test seeds max with the first duration.
        double max = 0;
        for (int i=0; i<twList.size(); ++i) {
            if (i==0 || twList.get(i).getDuration() > max) {
                max = twList.get(i).getDuration();
            }
        }
        return max;
    }
    
    /**
     * Remove any time windows from the list that are smaller than the duration
     * for the task. Note that the estimated duration of a task is specified in hours
     * but a time window is comprised of start and finish times.
     * @param taskMbo  task work order MBO
     * @param twList  list of time windows
     */
    protected void removeShortDurationTimeWindows(MboRemote taskMbo, List<TimeWindow> twList) 
            throws MXException, RemoteException 
    {
        final String METHOD = "removeShortDurationTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        // When short windows are kept, estdur is not read at all.
        if (keepShortDurationTWs == false) {
            float estdur = taskMbo.getFloat("estdur");
            PmChgLogHelper.debugNote(CLASS, METHOD, "estdur=" + estdur);
            // The loop runs backwards so that removing entries does not shift the indexes still to
            // be visited.
            for (int i=twList.size()-1; i >=0; --i) {
                TimeWindow tw = twList.get(i);
                // An estdur of zero or less removes nothing. Otherwise estdur in hours is compared
                // with the window length. For example, with estdur 2.5 a 2-hour window is removed.
                if (estdur > 0.0f && tw.getDuration() < estdur) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "Discard TW(" + i + ") " + tw);
                    twList.remove(i);
                }
            }
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    /**
     * Returns a list of change window lists, where each list represents the 
     * start and finish times for each change window CI specified for the task.
     * @param taskMbo   MBO of target task work order object
     * @return list of change window lists
     * @throws MXException
     * @throws RemoteException
     */
    protected List<List<TimeWindow>> buildChangeWindowLists(MboRemote taskMbo) 
        throws MXException, RemoteException 
    {
        final String METHOD = "buildChangeWindowLists";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        ArrayList<List<TimeWindow>> twSets = new ArrayList<List<TimeWindow>>();
        
        MboSetRemote mboSet  = taskMbo.getMboSet("PMCHGITSCHGWINS");
        int count = mboSet.count();
        if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "count=" + count);
        }
        // Rows are grouped by calnum, so several occurrences of the same change window are joined
        // into one set. Rows with different numbers produce separate sets that are intersected
        // later.
        if (count > 0) {
            // Create a hash table indexed on CW ID
            HashMap<String, List<TimeWindow>> cwidmap = new HashMap<String, List<TimeWindow>>();

            for (int i=0; i < count; ++i) {
                MboRemote mbo = mboSet.getMbo(i);
                Date winstart = mbo.getDate("starttime");
                Date winend = mbo.getDate("endtime");
                float duration = mbo.getFloat("duration");
                String cwnum = mbo.getString("calnum");
                
                if (PmChgLogHelper.isDebugEnabled()) {
                    PmChgLogHelper.debugNote(CLASS, METHOD, "MBO(" + i + ") cwnum=" + cwnum + " winstart=" + winstart +
                        " winend=" + winend + " duration=" + duration);
                }
                
                List<TimeWindow> cwlist = cwidmap.get(cwnum);
                if (cwlist == null) {
                    cwlist = new ArrayList<TimeWindow>();
                    cwidmap.put(cwnum, cwlist);
                    PmChgLogHelper.debugNote(CLASS, METHOD, "New CW ID found: " + cwnum);
                }
                TimeWindow cw = new TimeWindow(winstart, winend);
                PmChgLogHelper.debugNote(CLASS, METHOD, "Adding new CW: " + cw);
                cwlist.add(cw);      
            }

            // Now each list in the hash table represents a separate list of change windows
            // for each CW ID
            for (Iterator<List<TimeWindow>> it = cwidmap.values().iterator(); it.hasNext();) {
                twSets.add(it.next());    
            }
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return twSets;
    }
    
    /**
     * Computes the absolute time from the specified work day and time of day. Used
     * to create absolute work shift times within the context of an eval time window.
     * @param workDay   the day of the month
     * @param workHour  the hour and minute of day
     * @return  the absolute time as a Date object
     */
    protected Date getAbsoluteTime(Date workDay, Date workHour)
    {
        // The calendar date comes from workDay and the time of day from workHour, both read in the
        // user's time zone. For example, workDay D at any hour together with workHour 08:30 gives
        // D 08:30:00.000 local time.
        GregorianCalendar workDayCal = createCalendar();
        workDayCal.setTime(workDay);
        GregorianCalendar workHourCal = createCalendar();
        workHourCal.setTime(workHour);
        // Both HOUR and HOUR_OF_DAY are copied. HOUR_OF_DAY is set last, so it decides the hour of
        // the result.
        copyCalendarField(Calendar.AM_PM, workHourCal, workDayCal);
        copyCalendarField(Calendar.HOUR, workHourCal, workDayCal);
        copyCalendarField(Calendar.HOUR_OF_DAY, workHourCal, workDayCal);
        copyCalendarField(Calendar.MINUTE, workHourCal, workDayCal);
        
        // also set seconds and milliseconds
        copyCalendarField(Calendar.SECOND, workHourCal, workDayCal);
        copyCalendarField(Calendar.MILLISECOND, workHourCal, workDayCal);
        
        return workDayCal.getTime();
    }
    
    protected void copyCalendarField(int field, Calendar from, Calendar to) 
    {
        to.set(field, from.get(field));
    }
    
    /**
     * Adds the specified number of hours to the given date.
     * @param date      date and time as a Date object
     * @param duration  duration in hours
     * @return  the computed date and time
     */
    protected Date addDurationToDate(Date date, float duration)
    {
        final String METHOD = "addDurationToDate";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "date=" + date + " duration=" + duration);
        
        GregorianCalendar time = createCalendar();
        time.setTime(date);
        
        // round to the nearest minute and convert to (int)
        double durInMin =  duration * 60.0;
        PmChgLogHelper.debugNote(CLASS, METHOD, "durInMin=" + durInMin);
        long durInMinRounded = Math.round(durInMin);
        PmChgLogHelper.debugNote(CLASS, METHOD, "durInMinRounded=" + durInMinRounded);
        // Narrowing the rounded long to int is exact only for durations that fit in an int number
        // of minutes.
        time.add(Calendar.MINUTE, (int)durInMinRounded);
        
        Date newDate = time.getTime();
        PmChgLogHelper.debugExit(CLASS, METHOD, "newDate=" + newDate);
        return newDate;
    }
    
    /**
     * Creates and initializes a Gregorian Calendar object using 
     * the time zone and locale of the current user.
     * @return  Gregorian Calendar with time zone and locale set
     */
    protected GregorianCalendar createCalendar()
    {
        // Every calendar uses the user's zone and locale, so shift hours and day rollovers are
        // read in the user's local time.
        return new GregorianCalendar(timeZone, locale);
    }
    
    /**
     * Get the proper start date/time for this activity.
     * @return  start date/time
     */
    protected Date getTaskStart(MboRemote mbo) throws MXException, RemoteException
    {
        Date start;
        
        // The actual start takes precedence, and the scheduled start is used only when actstart is
        // null. The result can still be null when both are empty.
        if (mbo.isNull("actstart")) {
            start = mbo.getDate("schedstart");
        } else {
            start = mbo.getDate("actstart");
        }
        return start;
    }
    
    protected Date getTaskFinish(MboRemote mbo) throws MXException, RemoteException
    {
        Date finish;
        
        // The actual finish takes precedence over schedfinish. The result is null when both are
        // null.
        if (mbo.isNull("actfinish")) {
            finish = mbo.getDate("schedfinish");
        } else {
            finish = mbo.getDate("actfinish");
        }
        return finish;
    }
}
