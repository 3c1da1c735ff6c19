// Stand-in for the host's host framework (EnterpriseServiceCache): written from the callers in the part folders.
package psdi.iface.mic;

public class EnterpriseServiceCache
{

    private static final EnterpriseServiceCache INSTANCE = new EnterpriseServiceCache();

    public static EnterpriseServiceCache getInstance() throws psdi.util.MXException
    {
        return INSTANCE;
    }

    /** the stand-in has no integration services registered: none is found */
    public EnterpriseServiceInfo getEnterpriseServiceInfo(String serviceName) throws psdi.util.MXException
    {
        return null;
    }
}
