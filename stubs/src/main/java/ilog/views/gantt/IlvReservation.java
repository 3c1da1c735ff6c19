// Stand-in for the host's diagram and Gantt renderer library (IlvReservation): written from the callers in the part folders.
package ilog.views.gantt;

public interface IlvReservation
{

    ilog.views.gantt.IlvActivity getActivity();

    ilog.views.gantt.IlvResource getResource();
}
