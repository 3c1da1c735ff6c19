// Stand-in for the host's diagram and Gantt renderer library (IlvJTreeRenderPolicy): written from the callers in the program.
package ilog.views.gantt.swing;

public interface IlvJTreeRenderPolicy
{
}
