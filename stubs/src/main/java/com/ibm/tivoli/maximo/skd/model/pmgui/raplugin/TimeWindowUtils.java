// Stand-in for the host's outside server or library (TimeWindowUtils): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

public class TimeWindowUtils
{

    public static com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindow computePredecessorTimeWindow(java.util.Date p0, java.util.Date p1, java.lang.String p2, float p3, boolean p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static com.ibm.tivoli.maximo.skd.model.pmgui.rav.TimeWindow computeWorkorderTimeWindow(java.util.Date p0, java.util.Date p1, java.util.Date p2, java.util.Date p3, float p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String generateDateDebugString(java.util.Date p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
