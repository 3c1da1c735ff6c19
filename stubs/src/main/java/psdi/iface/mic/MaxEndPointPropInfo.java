// Stand-in for the host's integration framework (MaxEndPointPropInfo): one property of an end point.
package psdi.iface.mic;

public class MaxEndPointPropInfo
{
    private final String value;

    public MaxEndPointPropInfo(String value)
    {
        this.value = value;
    }

    public java.lang.String getValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return value;
    }
}
