// Stand-in for the host's outside server or library (TimestampSafeUtils): written from the callers in the program.
package com.ibm.tivoli.maximo.skd.model.pmgui.raplugin;

public class TimestampSafeUtils
{

    /** the date a duration later, a timestamp when given one */
    public static java.util.Date addDuration(java.util.Date date, ilog.views.gantt.IlvDuration duration) throws psdi.util.MXException, java.rmi.RemoteException
    {
        long later = date.getTime() + duration.getMillis();
        return date instanceof java.sql.Timestamp ? new java.sql.Timestamp(later) : new java.util.Date(later);
    }
}
