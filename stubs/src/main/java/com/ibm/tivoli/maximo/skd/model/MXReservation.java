// Stand-in for the scheduling add-on's model (MXReservation): an activity of the dispatcher's schedule model that a
// resource takes.
package com.ibm.tivoli.maximo.skd.model;

public class MXReservation implements ilog.views.gantt.IlvReservation, java.io.Serializable
{
    private MXResource resource;
    private final MXActivity activity;

    public MXReservation(MXResource resource, MXActivity activity)
    {
        this.resource = resource;
        this.activity = activity;
    }

    public MXActivity getActivity()
    {
        return activity;
    }

    public MXResource getResource()
    {
        return resource;
    }

    public void setResource(ilog.views.gantt.IlvResource resource)
    {
        this.resource = (MXResource) resource;
    }
}
