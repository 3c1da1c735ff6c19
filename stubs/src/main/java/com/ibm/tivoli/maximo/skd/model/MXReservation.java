// Stand-in for the host's outside server or library (MXReservation): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model;

public class MXReservation
{

    public ilog.views.gantt.model.general.IlvGeneralActivity getActivity()
    {
        return null;
    }

    public java.lang.Object getResource()
    {
        return null;
    }
}
