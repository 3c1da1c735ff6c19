// Stand-in for the host's diagram and Gantt renderer library (IlvCalendarHeaderRenderer): written from the callers in the part folders.
package ilog.views.util.swing.calendar;

public interface IlvCalendarHeaderRenderer
{
}
