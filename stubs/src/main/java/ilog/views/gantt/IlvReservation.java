// Stand-in for the host's diagram and Gantt renderer library (IlvReservation): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvReservation
{

    public com.ibm.tivoli.maximo.skd.model.MXActivity getActivity()
    {
        return null;
    }

    public com.ibm.tivoli.maximo.skd.model.MXResource getResource()
    {
        return null;
    }
}
