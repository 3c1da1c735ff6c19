// Stand-in for the host's diagram and Gantt renderer library (IlvReservationGraphic): the bar of an activity that the
// resource of a schedule chart's row takes.
package ilog.views.gantt.graphic;

public class IlvReservationGraphic extends IlvActivityGraphic
{
    private final ilog.views.gantt.IlvReservation reservation;

    public IlvReservationGraphic(ilog.views.gantt.IlvReservation reservation, ilog.views.IlvRect rect, IlvGanttRow row)
    {
        super(reservation.getActivity(), rect, row);
        this.reservation = reservation;
    }

    public ilog.views.gantt.IlvReservation getReservation()
    {
        return reservation;
    }
}
