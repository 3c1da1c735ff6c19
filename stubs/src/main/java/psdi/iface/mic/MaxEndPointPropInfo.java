// Stand-in for the host's host framework (MaxEndPointPropInfo): written from the callers in the part folders.
package psdi.iface.mic;

public class MaxEndPointPropInfo
{

    public java.lang.String getValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
