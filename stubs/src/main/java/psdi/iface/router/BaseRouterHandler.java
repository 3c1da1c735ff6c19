// Stand-in for the host's host framework (BaseRouterHandler): written from the callers in the part folders.
package psdi.iface.router;

public class BaseRouterHandler
{

    public byte[] invoke(java.util.Map<java.lang.String, ?> p0, byte[] p1) throws psdi.util.MXException
    {
        return null;
    }

    public java.util.List<psdi.iface.router.RouterPropsInfo> getProperties()
    {
        return null;
    }

    public int getIntPropertyValue(java.lang.String p0)
    {
        return 0;
    }

    public java.lang.String getPropertyValue(java.lang.String p0)
    {
        return null;
    }
    protected java.util.Map<java.lang.String, psdi.iface.mic.MaxEndPointPropInfo> endPointPropVals;

    public BaseRouterHandler(psdi.iface.mic.MaxEndPointInfo p0)
    {
    }

    public BaseRouterHandler()
    {
    }
}
