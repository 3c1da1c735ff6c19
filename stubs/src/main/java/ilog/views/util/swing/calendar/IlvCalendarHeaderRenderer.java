// Stand-in for the diagram and Gantt renderer library (IlvCalendarHeaderRenderer): draws a calendar's column headers.
package ilog.views.util.swing.calendar;

public interface IlvCalendarHeaderRenderer
{
    java.awt.Component getCalendarHeaderRendererComponent(IlvJCalendarPanel panel, java.util.Calendar calendar, int column);
}
