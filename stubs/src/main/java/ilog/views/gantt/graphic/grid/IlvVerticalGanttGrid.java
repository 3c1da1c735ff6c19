// Stand-in for the host's diagram and Gantt renderer library (IlvVerticalGanttGrid): written from the callers in the program.
package ilog.views.gantt.graphic.grid;

public class IlvVerticalGanttGrid
{
}
