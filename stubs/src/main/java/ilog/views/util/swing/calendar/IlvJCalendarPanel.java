// Stand-in for the host's diagram and Gantt renderer library (IlvJCalendarPanel): written from the callers in the part folders.
package ilog.views.util.swing.calendar;

public class IlvJCalendarPanel extends javax.swing.JPanel
{

    public void setHeaderRenderer(ilog.views.util.swing.calendar.IlvCalendarHeaderRenderer p0)
    {
    }

    public java.awt.Color getHeaderBackground()
    {
        return null;
    }

    public java.awt.Font getHeaderFont()
    {
        return null;
    }

    public java.awt.Color getHeaderForeground()
    {
        return null;
    }
}
