// Stand-in for the host's host framework (TicketWOUtility): written from the callers in the program.
package psdi.app.common;

public class TicketWOUtility
{

    /** the internal value of a ticket class (TKCLASS), or null where the class is no ticket's */
    public static java.lang.String getInternalTicketClass(psdi.mbo.Mbo mbo, java.lang.String ticketClass) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return internal("TKCLASS", ticketClass);
    }

    /** the internal value of a work order class (WOCLASS), or null where the class is no work order's */
    public static java.lang.String getInternalWorkOrderClass(psdi.mbo.Mbo mbo, java.lang.String woClass) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return internal("WOCLASS", woClass);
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

    public static psdi.mbo.MboSetRemote getOriginalRecordList(psdi.mbo.Mbo mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
