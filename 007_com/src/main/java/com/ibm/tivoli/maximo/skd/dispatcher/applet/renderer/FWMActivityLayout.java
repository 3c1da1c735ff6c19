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
        arrange(row, row.getActivityGraphics());
    }

    /**
     * @see ilog.views.gantt.graphic.IlvActivitySimpleLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic[])
     */
    public void arrange(IlvGanttRow row, IlvActivityGraphic[] graphics) {
        // The base layout positions the graphics first; the sort then only changes their order in
        // the array, putting background activities first so they are drawn underneath.
        super.arrange(row, graphics);
        Arrays.sort(graphics, new Comparator<IlvActivityGraphic>(){
            public int compare(IlvActivityGraphic ag1, IlvActivityGraphic ag2) {
                IlvGeneralActivity a1 = (IlvGeneralActivity)ag1.getActivity();
                IlvGeneralActivity a2 = (IlvGeneralActivity)ag2.getActivity();
                String activityType1 = (String) a1.getProperty("FWMTYPE");
                String activityType2 = (String) a2.getProperty("FWMTYPE");

                // This comparator is not consistent: it returns -1 whenever either type is null
                // and also when both are background types. Arrays.sort may throw
                // IllegalArgumentException on such comparators.
                if (FWMUtility.isNull(activityType1) || FWMUtility.isNull(activityType2)) {
                    return -1;
                }
                if (activityType1.equals("WORKACT") || activityType1.equals("NONWORKACT") ) {
                    return(-1);
                } else if (activityType2.equals("WORKACT") || activityType2.equals("NONWORKACT") ) {
                    return(1);
                } else {
                    return(0);
                }
            }
        });
    }
}
