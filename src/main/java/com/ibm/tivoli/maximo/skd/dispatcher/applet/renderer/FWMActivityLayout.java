/*
 * Runs the library's simple layout on a Gantt row, then reorders that row's array of activity
 * graphics so that work-time and non-work-time background entries come before every other
 * activity. The one-graphic form always lays out the whole row, so a change to a single activity
 * reorders all graphics in its row.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer;

import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvActivitySimpleLayout;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Layout class to place work activities on top of non-work tasks.
 *
 */
public class FWMActivityLayout extends IlvActivitySimpleLayout {

    /**
     * @see ilog.views.gantt.graphic.IlvActivitySimpleLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic)
     */
    public void arrange(IlvGanttRow row, IlvActivityGraphic graphic) {
        // The single graphic is ignored; passing every graphic of the row keeps the sort below
        // consistent across the whole row.
        arrange(row, row.getActivityGraphics());
    }

    /**
     * @see ilog.views.gantt.graphic.IlvActivitySimpleLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic[])
     */
    public void arrange(IlvGanttRow row, IlvActivityGraphic[] graphics) {
        super.arrange(row, graphics);
        // Arrays.sort on objects is stable, so graphics in the same group keep the order they had
        // after super.arrange. Each activity must be an IlvGeneralActivity, or the cast throws
        // ClassCastException. Types are compared case-sensitively here.
        Arrays.sort(graphics, new Comparator<IlvActivityGraphic>(){
            public int compare(IlvActivityGraphic ag1, IlvActivityGraphic ag2) {
                IlvGeneralActivity a1 = (IlvGeneralActivity)ag1.getActivity();
                IlvGeneralActivity a2 = (IlvGeneralActivity)ag2.getActivity();
                String activityType1 = (String) a1.getProperty("FWMTYPE");
                String activityType2 = (String) a2.getProperty("FWMTYPE");

                // Background types sort first; a missing type counts as a non-background activity.
                boolean background1 = !FWMUtility.isNull(activityType1) && (activityType1.equals("WORKACT") || activityType1.equals("NONWORKACT"));
                boolean background2 = !FWMUtility.isNull(activityType2) && (activityType2.equals("WORKACT") || activityType2.equals("NONWORKACT"));
                // Returns -1 or 1 only when exactly one side is a background entry; otherwise the
                // two graphics compare as equal.
                if (background1 == background2) {
                    return(0);
                } else if (background1) {
                    return(-1);
                } else {
                    return(1);
                }
            }
        });
    }
}
