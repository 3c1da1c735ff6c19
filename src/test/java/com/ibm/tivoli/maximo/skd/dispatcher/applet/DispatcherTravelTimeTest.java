package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvScheduleChart;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;

/** The dispatcher's chart parts (a display is needed: xvfb-run -a mvn test): the gap between two assignments of a labor
 * marks its travel time in black, its tooltip the gap and the travel time (FWMConstraintGraphic), and the labor's row its
 * RES_MOUSEOVER as a tooltip (FWMResourceTableToolTipPolicy). */
public class DispatcherTravelTimeTest
{
    @Test
    public void theGapBetweenALaborsAssignmentsShowsItsTravelTime() throws Exception
    {
        Date start = new Date(System.currentTimeMillis() / 3600000 * 3600000);
        MXGanttModel model = ServedDispatcher.model(start);
        MXResource ann = ServedDispatcher.labor(model, "ANN");
        ann.setProperty("RES_MOUSEOVER", new ArrayList<>(Arrays.asList("Craft", "ELECT")));
        MXActivity first = ServedDispatcher.assignment(model, ann, "WO0", 1, 2), second = ServedDispatcher.assignment(model, ann, "WO1", 3, 4);
        model.addConstraint(new MXTravelTimeConstraint(first, second, new IlvDuration(30 * 60000)));
        try (ServedDispatcher dispatcher = new ServedDispatcher(model, script -> null))
        {
            IlvScheduleChart chart = ChartFacade.getChart();
            BufferedImage screen = new BufferedImage(chart.getGanttSheet().getWidth(), chart.getGanttSheet().getHeight(), BufferedImage.TYPE_INT_RGB);
            // a minute a pixel: the gap from 120 to 180, its first half the travel time; on the event thread, as the chart draws
            SwingUtilities.invokeAndWait(() ->
            {
                chart.setVisibleInterval(start, new IlvDuration(chart.getGanttSheet().getWidth() * 60000L));
                chart.getGanttSheet().paint(screen.getGraphics());
            });
            int y = chart.getTable().getTableHeader().getPreferredSize().height + chart.getTable().getRowHeight() * 3 / 2;
            assertEquals(0, screen.getRGB(123, y) & 0xffffff);
            assertEquals(0xffffff, screen.getRGB(174, y) & 0xffffff);
            String[] tip = new String[1]; // asked on the event thread, as the chart answers a mouse over
            SwingUtilities.invokeAndWait(() -> tip[0] = chart.getGanttSheet().getToolTipText(new MouseEvent(chart.getGanttSheet(), MouseEvent.MOUSE_MOVED, 0, 0, 150, y, 0, false)));
            String gap = tip[0];
            assertTrue(gap, gap.contains("totalgaptime:</td><td>1 h</td>") && gap.contains("constraveltime:</td><td>30 min</td>"));
            MouseEvent over = new MouseEvent(chart.getTable(), MouseEvent.MOUSE_MOVED, 0, 0, 10, chart.getTable().getRowHeight() * 3 / 2, 0, false);
            assertEquals("<html><table><tr><td>Craft:</td><td>ELECT</td></tr></table></html>", chart.getTable().getToolTipText(over));
        }
    }
}
