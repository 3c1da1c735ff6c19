// Stand-in for the host's outside server or library (TimestampSafeUtils): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

public class TimestampSafeUtils
{

    public static java.util.Date addDuration(java.util.Date p0, ilog.views.gantt.IlvDuration p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
