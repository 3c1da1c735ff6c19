// Stand-in for the host's host framework (MaxEndPointInfo): written from the callers in the part folders.
package psdi.iface.mic;

public class MaxEndPointInfo
{

    public java.lang.String getHandlerName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
