// Stand-in for the host's host framework (HTTPExit): written from the callers in the program.
package psdi.iface.router;

public interface HTTPExit
{

    default byte[] processResponseData(int responseCode, java.lang.String responseMsg, byte[] msgBodyData) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    default java.util.Map<java.lang.String,java.lang.String> getHeaderProperties(java.util.Map<java.lang.String, ?> metaData, byte[] data, java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> httpInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    default java.util.Map<java.lang.String,java.lang.String> getURLProperties(java.util.Map<java.lang.String, ?> metaData, byte[] data, java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> httpInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    default java.util.Map<java.lang.String,java.lang.String> transformPayloadToFormData(java.util.Map<java.lang.String, ?> sessionContext, byte[] returnBytes, java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> connectorProperties) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
