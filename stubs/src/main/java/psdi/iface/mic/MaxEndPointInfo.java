// Stand-in for the host's integration framework (MaxEndPointInfo): an end point as the router reads it
// from MAXENDPOINT: its name, its handler and its properties (MAXENDPOINTDTL).
package psdi.iface.mic;

import java.util.Map;

public class MaxEndPointInfo
{
    private final String name;
    private final String handlerName;
    private final Map<String, MaxEndPointPropInfo> properties;

    public MaxEndPointInfo(String name, String handlerName, Map<String, MaxEndPointPropInfo> properties)
    {
        this.name = name;
        this.handlerName = handlerName;
        this.properties = properties;
    }

    public String getEndPointName()
    {
        return name;
    }

    public java.lang.String getHandlerName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return handlerName;
    }

    public Map<String, MaxEndPointPropInfo> getProperties()
    {
        return properties;
    }
}
