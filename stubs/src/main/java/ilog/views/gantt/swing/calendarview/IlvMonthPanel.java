// Stand-in for the host's diagram and Gantt renderer library (IlvMonthPanel): written from the callers in the program.
package ilog.views.gantt.swing.calendarview;

public class IlvMonthPanel
{

    public java.util.Calendar getCellDate(java.awt.Point point)
    {
        return null;
    }

    public void addMouseListener(java.lang.Object listener)
    {
    }
}
