// Stand-in for the host's diagram and Gantt renderer library (IlvReservationGraphic): written from the callers in the part folders.
package ilog.views.gantt.graphic;

public class IlvReservationGraphic extends ilog.views.IlvGraphic
{

    public ilog.views.gantt.IlvReservation getReservation()
    {
        return null;
    }
}
