package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners.FWMActivityListener;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners.FWMInteractorListener;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMActivityLayout;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMConstraintGraphic;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMIlvActivityCompositeRenderer;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMResourceTableToolTipPolicy;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.util.Date;
import java.util.Iterator;

/**
 * The dispatcher's schedule chart and its toolbar: a row a resource with the activities it takes, each drawn by the
 * dispatcher's renderer (FWMIlvActivityCompositeRenderer), work activities over the others (FWMActivityLayout), a
 * resource's tooltip its RES_MOUSEOVER (FWMResourceTableToolTipPolicy), the gap between a row's activities with its
 * travel time (FWMConstraintGraphic). The chart keeps the model the server sends; an
 * activity dragged to another resource (FWMInteractorListener) or in time (FWMActivityListener, on each model) sends
 * its assignment's update to the page. The toolbar's zoom actions are the chart's.
 */
public class ChartFacade {

    private static IlvScheduleChart chart;
    private static FWMToolbar toolbar;
    private final FWMActionsFacade actionsFacade;

    /** builds the chart, then the toolbar, which takes the chart's actions */
    public ChartFacade(FWMActionsFacade actionsFacade) {
        chart = new IlvScheduleChart();
        final FWMIlvActivityCompositeRenderer renderer = new FWMIlvActivityCompositeRenderer(chart, actionsFacade);
        chart.getGanttSheet().setActivityRendererFactory(activity -> renderer);
        chart.getGanttSheet().setActivityLayout(new FWMActivityLayout());
        chart.getGanttSheet().setConstraintGraphicFactory((constraint, from, to) -> new FWMConstraintGraphic(from, to, constraint));
        chart.getGanttSheet().addInteractorListener(new FWMInteractorListener(actionsFacade));
        chart.getTable().setToolTipPolicy(new FWMResourceTableToolTipPolicy());
        this.actionsFacade = actionsFacade;
        toolbar = new FWMToolbar();
    }

    public static IlvScheduleChart getChart() {
        return chart;
    }

    public static FWMToolbar getToolbar() {
        return toolbar;
    }

    /** the chart shows this model; the shift information comes with the model's resources */
    public void replaceModel(IlvGanttModel model, boolean updateShift) {
        chart.setGanttModel((IlvDefaultGanttModel) model);
        ((IlvDefaultGanttModel) model).addActivityListener(new FWMActivityListener(actionsFacade, model));
    }

    /** the model the server sent for some resources: the chart shows it */
    public void updateResources(IlvGanttModel model) {
        replaceModel(model, false);
    }

    /** the resources' table as wide as its columns */
    public void setResourceWidth() {
        chart.setDividerLocation(chart.getTable().getPreferredSize().width + chart.getDividerSize());
    }

    /** the visible day starts at the model's earliest activity */
    public static void setStartTime() {
        IlvGanttModel model = chart.getGanttModel();
        Date start = null;
        for (Iterator<IlvActivity> i = IlvGanttModelUtil.activityPreorderIterator(model); i.hasNext();) {
            Date s = i.next().getStartTime();
            if (s != null && (start == null || s.before(start))) {
                start = s;
            }
        }
        if (start != null) {
            chart.setVisibleInterval(start, IlvDuration.ONE_DAY);
        }
    }

    /** the plain chart selects no activities, so there is nothing to filter the resources by */
    public static void filterResourcesBasedOnSelectedActivities(boolean filter) {
    }
}
