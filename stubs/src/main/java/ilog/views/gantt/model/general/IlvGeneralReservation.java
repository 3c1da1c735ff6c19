// Stand-in for the diagram and Gantt renderer library's general reservation (IlvGeneralReservation): an activity that a
// resource of a schedule model takes.
package ilog.views.gantt.model.general;

public class IlvGeneralReservation implements ilog.views.gantt.IlvReservation, java.io.Serializable
{
    private ilog.views.gantt.IlvResource resource;
    private final ilog.views.gantt.IlvActivity activity;

    public IlvGeneralReservation(ilog.views.gantt.IlvResource resource, ilog.views.gantt.IlvActivity activity)
    {
        this.resource = resource;
        this.activity = activity;
    }

    public ilog.views.gantt.IlvActivity getActivity()
    {
        return activity;
    }

    public ilog.views.gantt.IlvResource getResource()
    {
        return resource;
    }

    public void setResource(ilog.views.gantt.IlvResource resource)
    {
        this.resource = resource;
    }
}
