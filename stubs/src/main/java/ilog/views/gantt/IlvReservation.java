// Stand-in for the host's diagram and Gantt renderer library (IlvReservation): an activity that a resource takes.
package ilog.views.gantt;

public interface IlvReservation
{

    ilog.views.gantt.IlvActivity getActivity();

    ilog.views.gantt.IlvResource getResource();

    /** the activity is taken by this resource instead */
    void setResource(ilog.views.gantt.IlvResource resource);
}
