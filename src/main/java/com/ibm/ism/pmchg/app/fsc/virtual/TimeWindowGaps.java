/*
 * Tracks the free gaps left in an evaluation period as busy time ranges are added. The list starts
 * as one window covering the whole period. Each addTimeWindow call removes gaps the range fully
 * covers, splits gaps the range falls strictly inside, and trims gaps it overlaps at one end. It
 * then drops windows whose duration rounds to zero.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.util.ArrayList;
import java.util.Date;

public class TimeWindowGaps {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - "
            + "Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = TimeWindowGaps.class;

    private ArrayList<TimeWindow> gapList;

    public TimeWindowGaps(Date evalStart, Date evalEnd) {
        this.gapList = new ArrayList<TimeWindow>();

        TimeWindow tw = new TimeWindow(evalStart, evalEnd);
        gapList.add(tw);
    }

    public ArrayList<TimeWindow> getGapList() {
        return gapList;
    }

    public void addTimeWindow(Date startTime, Date finishTime) {

        final String METHOD = "addTimeWindow";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "startTime="+startTime+" finishTime="+finishTime);

        ArrayList<TimeWindow> newWindows = new ArrayList<TimeWindow>();
        ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
        TimeWindow tw;
        TimeWindow newTw;
        // Each gap is classified once, checking enclosing before bisecting before overlapping.
        // Split pieces are collected here instead of being added to the list, so this loop never
        // revisits them.
        for (int i=0;i < gapList.size();i++) {
            tw = gapList.get(i);
            if (tw.isEnclosing(startTime,finishTime)) {
                PmChgLogHelper.debugNote(CLASS,METHOD,"Task encloses cw: "+tw);
                deleteIndexs.add(Integer.valueOf(i));
            } else if (tw.isBisecting(startTime, finishTime)) {
                PmChgLogHelper.debugNote(CLASS,METHOD,"Task bisects cw: "+tw);
                newTw = tw.split(startTime, finishTime);
                newWindows.add(newTw);
            } else if (tw.isOverlapping(startTime, finishTime)) {
                PmChgLogHelper.debugNote(CLASS,METHOD,"Task overlaps cw: "+tw);
                tw.shrink(startTime, finishTime);
            } else {
                PmChgLogHelper.debugNote(CLASS,METHOD,"Task DOES NOT overlap cw: "+tw);
            }
        }
        // Removing from the highest stored index down keeps the remaining indexes pointing at the
        // right entries. Split pieces are then appended at the end, so the list is not kept in
        // start order: 08:00 to 12:00 minus 09:00 to 10:00 becomes 10:00 to 12:00 followed by
        // 08:00 to 09:00.
        for (int i=deleteIndexs.size()-1;i >= 0;i--) {
            int index = deleteIndexs.get(i);
            gapList.remove(index);
        }

        // add any new windows
        gapList.addAll(newWindows);

        // eliminate any zero duration windows
        for (int i=gapList.size()-1;i >= 0;i--) {
            tw = gapList.get(i);
            // A duration of 0.0 means the span rounds to zero minutes, for example a 20 second
            // leftover between two busy ranges.
            if (tw.getDuration() == 0.0) {
                gapList.remove(i);
                PmChgLogHelper.debugNote(CLASS,METHOD,"Duration of time window "+i+" is zero, discard");
            }
        }

        PmChgLogHelper.debugExit(CLASS, METHOD, "");

    }

} // TimeWindowGaps
