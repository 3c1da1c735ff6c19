// Stand-in for the host's outside server or library (MXReservation): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model;

public class MXReservation implements ilog.views.gantt.IlvReservation
{

    public MXActivity getActivity()
    {
        return null;
    }

    public MXResource getResource()
    {
        return null;
    }
}
