// Stand-in for the host's diagram and Gantt renderer library (IlvConstraint): a constraint of a Gantt model from one
// activity to another.
package ilog.views.gantt;

public interface IlvConstraint
{
    IlvActivity getFromActivity();

    IlvActivity getToActivity();
}
