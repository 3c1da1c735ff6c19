// Stand-in for the host's host framework (HTTPExit): written from the callers in the part folders.
package psdi.iface.router;

public interface HTTPExit
{

    default byte[] processResponseData(int p0, java.lang.String p1, byte[] p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    default java.util.Map<java.lang.String,java.lang.String> getHeaderProperties(java.util.Map<java.lang.String, ?> p0, byte[] p1, java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    default java.util.Map<java.lang.String,java.lang.String> getURLProperties(java.util.Map<java.lang.String, ?> p0, byte[] p1, java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    default java.util.Map<java.lang.String,java.lang.String> transformPayloadToFormData(java.util.Map<java.lang.String, ?> p0, byte[] p1, java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
