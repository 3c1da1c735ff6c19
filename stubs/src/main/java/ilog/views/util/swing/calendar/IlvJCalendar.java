// Stand-in for the host's diagram and Gantt renderer library (IlvJCalendar): a month's days to pick a day from (its
// calendar panel); its calendar is the day picked.
package ilog.views.util.swing.calendar;

public class IlvJCalendar extends javax.swing.JPanel
{
    private java.util.Calendar calendar = java.util.Calendar.getInstance();
    private final IlvJCalendarPanel panel = new IlvJCalendarPanel(this);

    public IlvJCalendar()
    {
        super(new java.awt.BorderLayout());
        add(panel, java.awt.BorderLayout.CENTER);
        panel.refresh();
    }

    public java.util.Calendar getCalendar()
    {
        return (java.util.Calendar) calendar.clone();
    }

    public ilog.views.util.swing.calendar.IlvJCalendarPanel getCalendarPanel()
    {
        return panel;
    }

    public void setCalendar(java.util.Calendar calendar)
    {
        this.calendar = (java.util.Calendar) calendar.clone();
        panel.refresh();
    }
}
