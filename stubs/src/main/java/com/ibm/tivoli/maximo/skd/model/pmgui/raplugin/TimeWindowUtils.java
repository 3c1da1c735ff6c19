// Stand-in for the scheduling add-on's time window utilities (TimeWindowUtils): the bound that a task relation puts
// on an activity, and the window an activity with actual dates takes; written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

import java.util.Date;

import com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindow;

public class TimeWindowUtils
{
    private static final long HOUR = 60L * 60 * 1000;

    private static Date plusHours(Date d, float hours)
    {
        return new Date(d.getTime() + (long) (hours * HOUR));
    }

    /**
     * the one bound that a relation (FS, SS, FF, SF: the predecessor's end or start, then the successor's) to another
     * work order of that schedule puts on this activity: after a predecessor, its point plus the lead/lag starts the
     * window (open end); before a successor, its point less the lead/lag ends the window (open start)
     */
    public static TimeWindow computePredecessorTimeWindow(Date start, Date end, String relType, float leadLagHours, boolean isSuccessor)
    {
        if (relType == null || relType.length() != 2)
            return new TimeWindow(null, null);
        if (isSuccessor)
            return new TimeWindow(null, plusHours(relType.charAt(1) == 'S' ? start : end, -leadLagHours));
        return new TimeWindow(plusHours(relType.charAt(0) == 'F' ? end : start, leadLagHours), null);
    }

    /**
     * the window of an activity with actual dates: the actual start and finish; a missing one is the other less or plus
     * the estimated duration (hours), or else the schedule's
     */
    public static TimeWindow computeWorkorderTimeWindow(Date schedStart, Date schedFinish, Date actStart, Date actFinish, float estDur)
    {
        Date start = actStart;
        Date end = actFinish;
        if (start == null)
            start = end != null && estDur > 0 ? plusHours(end, -estDur) : schedStart;
        if (end == null)
            end = start != null && estDur > 0 ? plusHours(start, estDur) : schedFinish;
        return new TimeWindow(start, end);
    }

    public static String generateDateDebugString(Date date)
    {
        return date == null ? "null" : date + " (" + date.getTime() + ")";
    }
}
