// Stand-in for the host's integration framework (BaseRouterHandler): a handler of an end point, with the end
// point's properties; a value that an invocation's meta data holds under a property's name stands in for the
// end point's value during that invocation.
package psdi.iface.router;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MaxEndPointPropInfo;

public class BaseRouterHandler implements RouterHandler
{
    private Map<java.lang.String, ?> metaData = Collections.emptyMap();

    public byte[] invoke(java.util.Map<java.lang.String, ?> metaDataMap, byte[] data) throws psdi.util.MXException
    {
        metaData = metaDataMap == null ? Collections.emptyMap() : metaDataMap;
        return null;
    }

    public java.util.List<psdi.iface.router.RouterPropsInfo> getProperties()
    {
        return null;
    }

    public int getIntPropertyValue(java.lang.String name)
    {
        String value = getPropertyValue(name);
        return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    public java.lang.String getPropertyValue(java.lang.String name)
    {
        Object value = metaData.get(name);
        if (value instanceof String)
            return (String) value;
        MaxEndPointPropInfo property = endPointPropVals.get(name);
        try
        {
            return property == null ? null : property.getValue();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    protected java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> endPointPropVals = new HashMap<>();

    public BaseRouterHandler(psdi.iface.mic.MaxEndPointInfo endPointInfo)
    {
        if (endPointInfo != null)
            endPointPropVals = endPointInfo.getProperties();
    }

    public BaseRouterHandler()
    {
    }
}
