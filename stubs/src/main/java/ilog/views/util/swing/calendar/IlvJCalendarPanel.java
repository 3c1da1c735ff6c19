// Stand-in for the host's diagram and Gantt renderer library (IlvJCalendarPanel): written from the callers in the part folders.
package ilog.views.util.swing.calendar;

public class IlvJCalendarPanel
{

    public java.lang.Object getHeaderBackground()
    {
        return null;
    }

    public java.lang.Object getHeaderFont()
    {
        return null;
    }

    public java.lang.Object getHeaderForeground()
    {
        return null;
    }
}
