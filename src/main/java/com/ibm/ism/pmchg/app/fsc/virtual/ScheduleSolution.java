/*
 * Carries the result of a scheduling calculation: a list of time windows, an optional
 * ScheduleError whose presence marks the solution as failed, a count of tasks not scheduled, and
 * earliest and latest bounding times. setEarliestTime and setLatestTime act as a running minimum
 * and maximum, so callers can feed candidate times one by one and read the extremes afterwards.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleSolution {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - "
            + "Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = ScheduleSolution.class;

    private List<TimeWindow> twList = null;

    private ScheduleError error = null;

    private int tasksNotScheduled = 0;

    private Date latestTime = null;

    private Date earliestTime = null;

    public ScheduleSolution() {
        twList = new ArrayList<TimeWindow>();
    }

    /**
     * Keeps the given list itself as the backing list, so changes made through getTimeWindows
     * reach the caller's list; a null argument leaves twList null.
     */
    public ScheduleSolution(List<TimeWindow> twList) {
        this.twList = twList;
    }

    /**
     * A solution built from an error still gets an empty window list, so getTimeWindows does not
     * return null after this constructor.
     */
    public ScheduleSolution(ScheduleError error) {
        this.error = error;
        twList = new ArrayList<TimeWindow>();
    }

    /**
     * Good only when no error was supplied; the window list and the counters play no part.
     */
    public boolean isSolutionGood() {
        return error == null;
    }

    public List<TimeWindow> getTimeWindows() {
        return twList;
    }

    public ScheduleError getError() {
        return error;
    }

    public int getTasksNotScheduled() {
        return tasksNotScheduled;
    }

    public void setTasksNotScheduled(int tasksNotScheduled) {
        this.tasksNotScheduled = tasksNotScheduled;
    }

    /**
     * Keeps the later of the stored and given times, while a null argument clears the value so the
     * next non-null call starts fresh. For example, feeding 10:00, 09:00, 11:00 leaves 11:00, and
     * an equal time leaves it unchanged.
     */
    public void setLatestTime(Date time) {

        final String METHOD = "setLatestTime";
        PmChgLogHelper.debugEntry(CLASS,METHOD,"");

        if (time == null) {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Set latestTime to null because time is null");
            latestTime = null;
        } else if (latestTime == null) {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Set latestTime to "+time+" because latestTime was null");
            latestTime = time;
        } else if (time.after(latestTime)) {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Set latestTime to "+time+" because latestTime was "+latestTime);
            latestTime = time;
        } else {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Do not set latestTime");
        }

        PmChgLogHelper.debugExit(CLASS,METHOD,"");

    }

    public Date getLatestTime() {
        return latestTime;
    }

    /**
     * Mirror of setLatestTime that keeps the earlier time, with null again resetting the stored
     * value.
     */
    public void setEarliestTime(Date time) {

        final String METHOD = "setEarliestTime";
        PmChgLogHelper.debugEntry(CLASS,METHOD,"");

        if (time == null) {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Set earliestTime to null because time is null");
            earliestTime = null;
        } else if (earliestTime == null) {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Set earliestTime to "+time+" because earliestTime was null");
            earliestTime = time;
        } else if (time.before(earliestTime)) {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Set earliestTime to "+time+" because earliestTime was "+earliestTime);
            earliestTime = time;
        } else {
            PmChgLogHelper.debugNote(CLASS,METHOD,"Do not set earliestTime");
        }

        PmChgLogHelper.debugExit(CLASS,METHOD,"");

    }

    public Date getEarliestTime() {
        return earliestTime;
    }

} // ScheduleSolution
