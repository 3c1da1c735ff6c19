// Stand-in for the host's host framework (EnterpriseServiceCache): written from the callers in the program.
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

    /** the processing class (PROCESSCLASS, OUTPROCESSCLASS) of the enterprise service whose object structure is that one, else null */
    public static String processClass(String structure, String kind)
    {
        java.util.Properties registry = psdi.server.MXServer.server().getConfig();
        String processClass = null;
        for (String name : registry.stringPropertyNames())
            if (name.matches("IFACE\\.[^.]+\\.MOS") && registry.getProperty(name).trim().equalsIgnoreCase(structure) && registry.getProperty(name.substring(0, name.length() - 3) + kind) != null)
                processClass = registry.getProperty(name.substring(0, name.length() - 3) + kind).trim();
        return processClass;
    }
}
