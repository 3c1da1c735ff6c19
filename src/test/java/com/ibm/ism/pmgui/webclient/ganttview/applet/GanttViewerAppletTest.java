package com.ibm.ism.pmgui.webclient.ganttview.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.swing.IlvJTable;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JApplet;
import javax.swing.JFrame;

import netscape.applet.AppletHost;

import org.junit.Test;

import com.ibm.ism.pmgui.webclient.scheduleview.applet.ScheduleViewerApplet;

/** The Gantt and schedule viewers in their host (a display is needed: xvfb-run mvn test): their tables put the ID first. */
public class GanttViewerAppletTest
{
    private static String headers(Applet applet, boolean schedule) throws Exception
    {
        JFrame frame = new AppletHost("uisessionid=S1", "controlid=gantt").show(applet);
        try
        {
            Object chart = ((BorderLayout) ((JApplet) applet).getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
            IlvJTable table = schedule ? ((IlvScheduleChart) chart).getTable() : ((IlvGanttChart) chart).getTable();
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < table.getColumnCount(); i++)
                s.append(i == 0 ? "" : ",").append(table.getColumnModel().getColumn(i).getHeaderValue());
            return s.toString();
        }
        finally
        {
            frame.dispose();
        }
    }

    @Test
    public void theViewersShowTheirRowsIdFirst() throws Exception
    {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        assertEquals("ID,Name,Start,End", headers(new GanttViewerApplet(), false));
        assertEquals("ID,Name", headers(new ScheduleViewerApplet(), true));
    }
}
