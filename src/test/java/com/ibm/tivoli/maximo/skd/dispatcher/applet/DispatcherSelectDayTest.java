package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import static org.junit.Assert.assertEquals;

import ilog.views.gantt.IlvDuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import netscape.applet.AppletHost;

import org.junit.Test;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.actions.FWMZoomToDay;

/** The dispatcher's select day button (a display is needed: xvfb-run -a mvn test): its calendar (FWMCalendarPopupBuilder)
 * opens on the chart's visible day, and the day picked and taken with the calendar's button is the chart's visible day. */
public class DispatcherSelectDayTest
{
    @Test
    public void theDayPickedInTheCalendarIsTheChartsVisibleDay() throws Exception
    {
        JFrame frame = new AppletHost("SERVLETURL=http://127.0.0.1:1/skd", "SKDPROJECTID=1", "JSNAMESPACE=mxn.dispatcher").page(script -> null).show(new DispatcherViewerApplet());
        try
        {
            Calendar day = Calendar.getInstance();
            day.setTime(ChartFacade.getChart().getVisibleInterval().getStart());
            day.set(Calendar.DAY_OF_MONTH, 15);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            SwingUtilities.invokeAndWait(() ->
            {
                button(ChartFacade.getToolbar(), null).doClick();
                Window[] windows = Window.getWindows();
                JDialog calendar = (JDialog) windows[windows.length - 1];
                button(calendar, "15").doClick();
                button(calendar, "ganttviewer_widget_calendar_ok_button").doClick();
            });
            assertEquals(day.getTime(), ChartFacade.getChart().getVisibleInterval().getStart());
            assertEquals(IlvDuration.ONE_DAY.getMillis(), ChartFacade.getChart().getVisibleInterval().getDuration().getMillis());
        }
        finally
        {
            frame.dispose();
        }
    }

    /** the button of this text, or of the select day action where none is given */
    private static AbstractButton button(Container container, String text)
    {
        for (Component c : container.getComponents())
        {
            if (c instanceof AbstractButton && (text == null ? ((AbstractButton) c).getAction() instanceof FWMZoomToDay : text.equals(((AbstractButton) c).getText())))
                return (AbstractButton) c;
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
