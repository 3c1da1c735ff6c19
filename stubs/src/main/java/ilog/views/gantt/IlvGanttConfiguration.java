// Stand-in for the host's diagram and Gantt renderer library (IlvGanttConfiguration): written from the callers in the program.
package ilog.views.gantt;

public class IlvGanttConfiguration
{
}
