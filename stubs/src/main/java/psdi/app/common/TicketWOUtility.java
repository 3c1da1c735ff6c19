// Stand-in for the host's host framework (TicketWOUtility): written from the callers in the part folders.
package psdi.app.common;

public class TicketWOUtility
{

    public static java.lang.String getInternalTicketClass(psdi.mbo.Mbo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getInternalWorkOrderClass(psdi.mbo.Mbo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static psdi.mbo.MboSetRemote getOriginalRecordList(psdi.mbo.Mbo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
