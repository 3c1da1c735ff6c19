// Stand-in for the host's host framework (EnterpriseServiceCache): written from the callers in the part folders.
package psdi.iface.mic;

public class EnterpriseServiceCache
{

    private static final EnterpriseServiceCache INSTANCE = new EnterpriseServiceCache();

    public static EnterpriseServiceCache getInstance() throws psdi.util.MXException
    {
        return INSTANCE;
    }

    /**
     * A service is registered by the host's properties IFACE.SERVICE.MOS (its object structure) and
     * IFACE.SERVICE.PROCESSCLASS (registry lines "property ..."); one without them is not found.
     */
    public EnterpriseServiceInfo getEnterpriseServiceInfo(String serviceName) throws psdi.util.MXException
    {
        psdi.server.MXServer server = psdi.server.MXServer.server();
        String mos = server.getProperty("IFACE." + serviceName + ".MOS");
        return mos == null ? null : new EnterpriseServiceInfo(mos, server.getProperty("IFACE." + serviceName + ".PROCESSCLASS"));
    }
}
