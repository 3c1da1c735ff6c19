/*
 * A mutable interval between a start and end date, used to test how a task's start and finish
 * relate to it and to cut it around such a task. split, shrink and intersect change the window in
 * place, so every holder of the same instance sees the change, while copy gives a separate window
 * with the same dates. compareTo orders windows by start time only.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import java.util.Date;

public class TimeWindow implements Comparable<TimeWindow> {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - "
            + "Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public final double MILLISEC_PER_MINUTE = 60000;

    private static final Class CLASS = TimeWindow.class;

    private Date startTime;

    private Date endTime;

    public TimeWindow(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * Rounds the millisecond span to whole minutes and converts to hours. For example, 1h29m40s is
     * 5380000 ms, or 89.67 minutes, which rounds to 90 and is returned as 1.5; spans under 30
     * seconds give 0.
     */
    public double getDuration() {

        // get the length of time in milliseconds
        long millisecDuration = endTime.getTime() - startTime.getTime();

        // get the length of time in hours, rounded to the nearest minute
        return Math.round(millisecDuration / MILLISEC_PER_MINUTE) / 60.0;
    }

    /**
     * True in two cases: the task starts at or before the window start and finishes before the
     * window end, or it starts after the window start and finishes at or after the window end. A
     * task exactly equal to the window matches neither case.
     */
    public boolean isOverlapping(Date taskStartTime, Date taskFinishTime) {

        boolean result = false;

        if (taskStartTime.before(startTime) || equals(startTime, taskStartTime)) {
            // task starts at or before window start, does task finish before window end
            if (taskFinishTime.before(endTime)) {
                result = true;
            } else {
                result = false;
            }
        } else if ((taskFinishTime.after(endTime) || equals(endTime, taskFinishTime)) && taskStartTime.after(startTime)) {
            // task starts after window start, and finishes at or after window end
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Strict at both ends, so a task touching either window boundary does not count as bisecting.
     */
    public boolean isBisecting(Date taskStartTime, Date taskFinishTime) {
        boolean result = false;
        if (taskStartTime.after(startTime) && taskFinishTime.before(endTime)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public boolean isEnclosing(Date taskStartTime, Date taskFinishTime) {
        boolean result = false;
        if ((taskStartTime.before(startTime) || equals(startTime, taskStartTime)) &&
                (taskFinishTime.after(endTime) || equals(endTime, taskFinishTime))) {
            result = true;
        }
        return result;
    }

    /**
     * Ranges that share only one instant count as not intersecting, for example a window ending at
     * 10:00 and a range starting at 10:00.
     */
    public boolean isIntersecting(Date start, Date end) {

        /*
         * --------- | s | ....... (disjoint) -------- ........ | s |
         */
        boolean result = false;
        if (end.before(startTime) || start.after(endTime)) {
            result = false;
        } else if (equals(startTime, end) || equals(endTime, start)) {
            /*
             * ......... | s | -------- ......... (share one time) -------- | s | .........
             */
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Returns the part before the task as a new window and moves this window's start to the task
     * finish. For a window from 08:00 to 12:00 and a task from 09:00 to 10:00, the result is 08:00
     * to 09:00 and this window becomes 10:00 to 12:00. The dates are not checked, so callers first
     * confirm the task bisects the window.
     */
    public TimeWindow split(Date taskStartTime, Date taskFinishTime) {
        TimeWindow newTw = new TimeWindow(startTime, taskStartTime);
        startTime = taskFinishTime;
        return newTw;
    }

    /**
     * Cuts away the side the task covers. If the task starts at or before the window start and
     * ends after it, the start moves to the task finish; otherwise, if it ends at or after the
     * window end and starts before it, the end moves to the task start.
     */
    public void shrink(Date taskStartTime, Date taskFinishTime) {
        if ((taskStartTime.before(startTime) || equals(startTime, taskStartTime)) && taskFinishTime.after(startTime)) {
            startTime = taskFinishTime;
        } else if ((taskFinishTime.after(endTime) || equals(endTime, taskFinishTime)) && taskStartTime.before(endTime)) {
            endTime = taskStartTime;
        }
    }

    /**
     * Applies the same disjoint and single-instant rules as isIntersecting, then clips this window
     * to the overlap. For example, 08:00 to 12:00 intersected with 10:00 to 14:00 becomes 10:00 to
     * 12:00 and returns true. On false the window is left unchanged.
     */
    public boolean intersect(Date start, Date end) {

        boolean overlap;
        if (end.before(startTime) || start.after(endTime)) {
            /*
             * --------- | s | ....... (disjoint) -------- ........ | s |
             */
            overlap = false;
        } else if (equals(startTime, end) || equals(endTime, start)) {
            /*
             * ......... | s | -------- ......... (share one time) -------- | s | .........
             */
            overlap = false;
        } else {
            overlap = true;
            if (start.after(startTime)) {
                startTime = start;
            }
            if (end.before(endTime)) {
                endTime = end;
            }
        }

        return overlap;
    }

    public TimeWindow copy() {
        return new TimeWindow(startTime, endTime);
    }

    @Override
    public String toString() {
        return "StartTime=" + startTime + " EndTime=" + endTime + " Duration=" + getDuration();
    }

    /**
     * Windows with the same start compare as equal even when their ends differ.
     */
    @Override
    public int compareTo(TimeWindow tw) {
        int result;
        if (getStartTime().before(tw.getStartTime())) {
            result = -1;
        } else if (getStartTime().after(tw.getStartTime())) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    private boolean equals(Date time1, Date time2) {
        return time1.getTime() == time2.getTime();
    }

} // TimeWindow
