// Stand-in for the host framework's MaxPropCache: the server's properties as the cache "MAXPROP" serves them.
package psdi.server;

public class MaxPropCache
{
    private final MXServer server;

    public MaxPropCache(MXServer server)
    {
        this.server = server;
    }

    public String getProperty(String name)
    {
        return server.getProperty(name);
    }

    public boolean propertyExistsInCache(String name)
    {
        return server.getProperty(name) != null;
    }
}
