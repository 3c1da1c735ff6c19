// Stand-in for the host's host framework (EndPointCache): the integration end points and their properties.
// The stand-in has no integration end points.
package psdi.iface.mic;

public class EndPointCache
{
    private static final EndPointCache instance = new EndPointCache();

    public static EndPointCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }

    /** the end point of that name: the stand-in has none */
    public MaxEndPointInfo getEndPointInfo(java.lang.String endPointName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        throw new psdi.util.MXApplicationException("iface", "noendpoint", new Object[] {endPointName});
    }

    /** the properties of an end point, MaxEndPointPropInfo by name: the stand-in has no end points */
    public java.util.Map<java.lang.String, MaxEndPointPropInfo> getEndPointProperties(java.lang.String endPointName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        throw new psdi.util.MXApplicationException("iface", "noendpoint", new Object[] {endPointName});
    }
}
