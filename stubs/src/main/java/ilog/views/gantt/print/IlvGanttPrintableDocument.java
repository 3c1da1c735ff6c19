// Stand-in for the host's diagram and Gantt renderer library (IlvGanttPrintableDocument): written from the callers in the program.
package ilog.views.gantt.print;

public class IlvGanttPrintableDocument
{
}
