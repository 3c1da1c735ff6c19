// Stand-in for the host's diagram and Gantt renderer library (ManagerSelectionListener): written from the callers in the program.
package ilog.views.event;

public interface ManagerSelectionListener
{
}
