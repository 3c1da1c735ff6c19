// Stand-in for the host's diagram and Gantt renderer library (IlvJCalendar): written from the callers in the part folders.
package ilog.views.util.swing.calendar;

public class IlvJCalendar extends javax.swing.JPanel
{

    public java.util.Calendar getCalendar()
    {
        return null;
    }

    public ilog.views.util.swing.calendar.IlvJCalendarPanel getCalendarPanel()
    {
        return null;
    }

    public void setCalendar(java.util.Calendar p0)
    {
    }
}
