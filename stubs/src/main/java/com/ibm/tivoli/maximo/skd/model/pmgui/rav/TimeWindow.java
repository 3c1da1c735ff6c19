// Stand-in for the host's outside server or library (TimeWindow): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

public class TimeWindow
{

    public java.util.Date getEndTime() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.Date getStartTime() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public TimeWindow(java.util.Date p0, java.util.Date p1)
    {
    }
}
