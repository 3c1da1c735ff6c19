// Stand-in for the host's host framework (TicketWOUtility): written from the callers in the part folders.
package psdi.app.common;

public class TicketWOUtility
{

    /** the internal value of a ticket class (TKCLASS), or null where the class is no ticket's */
    public static java.lang.String getInternalTicketClass(psdi.mbo.Mbo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return internal("TKCLASS", p1);
    }

    /** the internal value of a work order class (WOCLASS), or null where the class is no work order's */
    public static java.lang.String getInternalWorkOrderClass(psdi.mbo.Mbo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return internal("WOCLASS", p1);
    }

    private static java.lang.String internal(java.lang.String domain, java.lang.String value) throws java.rmi.RemoteException
    {
        java.util.List<java.lang.String[]> values = psdi.server.MXServer.getMXServer().getRegistry().domains.get(domain);
        if (values != null && value != null)
            for (java.lang.String[] v : values)
                if (v[0].equalsIgnoreCase(value))
                    return v[1];
        return null;
    }

    public static psdi.mbo.MboSetRemote getOriginalRecordList(psdi.mbo.Mbo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
