/*
 * Lets the user pick a day from a calendar popup and shows that whole day on the shared schedule
 * chart got from ChartFacade.getChart(). The toolbar must hand in its button through setButton
 * before the action first fires, because actionPerformed places the popup from that button's
 * screen position and height.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.actions;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.ChartFacade;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.util.FWMCalendarPopupBuilder;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.action.IlvAction;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The toolbar's select day action: a calendar opens under its button on the chart's visible day, and the day picked
 * becomes the chart's visible day.
 */
public class FWMZoomToDay extends IlvAction {

    /**
     * Read on each action to place the popup, so it has to be set before the first click.
     */
    private JButton button;

    public FWMZoomToDay(String name, Icon icon) {
        super(name, icon, null, name, name);
    }

    public void setButton(JButton button) {
        this.button = button;
    }

    public void actionPerformed(ActionEvent e) {
        final IlvScheduleChart chart = ChartFacade.getChart();
        Point at = button.getLocationOnScreen();
        // The calendar opens on the chart's current visible start, and the popup appears at the
        // button's left edge, one button height below its top, so just under the button.
        new FWMCalendarPopupBuilder().setCalendar(chart.getVisibleInterval().getStart())
            .setCalendarListener(new FWMCalendarPopupBuilder.CalendarListener() {
                public void onDateSelected(Calendar selectedDate) {
                    // The picked date is cut to midnight so the one-day window starts at the
                    // beginning of the day: a pick carrying 14:35 becomes 00:00, and the chart
                    // then shows that midnight through the next.
                    selectedDate.set(Calendar.HOUR_OF_DAY, 0);
                    selectedDate.set(Calendar.MINUTE, 0);
                    selectedDate.set(Calendar.SECOND, 0);
                    selectedDate.set(Calendar.MILLISECOND, 0);
                    chart.setVisibleInterval(selectedDate.getTime(), IlvDuration.ONE_DAY);
                }
            }).createAndShowAt(at.x, at.y + button.getHeight());
    }
}
