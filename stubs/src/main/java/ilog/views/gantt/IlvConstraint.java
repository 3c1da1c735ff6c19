// Stand-in for the host's diagram and Gantt renderer library (IlvConstraint): written from the callers in the part folders.
package ilog.views.gantt;

public interface IlvConstraint
{
}
