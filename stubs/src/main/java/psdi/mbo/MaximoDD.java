// Stand-in for the host framework's data dictionary: the objects of the registry and their translator.
package psdi.mbo;

import psdi.server.HostRegistry;

public class MaximoDD
{
    private final HostRegistry registry;
    private final Translate translator;

    public MaximoDD(HostRegistry registry)
    {
        this.registry = registry;
        this.translator = new Translate(registry);
    }

    public Translate getTranslator()
    {
        return translator;
    }

    public MboSetInfo getMboSetInfo(String objectName)
    {
        return registry.getObject(objectName);
    }

    /** the organization of a site, from the SITE records where the registry has them */
    public String getOrgId(String siteId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (registry.getObject("SITE") == null || siteId == null)
            return null;
        MboSetRemote s = psdi.server.MXServer.getMXServer().getMboSet("SITE", null);
        s.setWhere("siteid = '" + SqlFormat.getSQLString(siteId) + "'");
        MboRemote m = s.getMbo(0);
        return m == null ? null : m.getString("ORGID");
    }

    /** a domain's cache, loaded as the host loads it: by the factory of the domain's type (a registry domain is a synonym
     * domain, an alndomain an ALN one) that the provider named by the property mxe.domainFactoryNameProvider names (else the host's own) */
    public DomainInfo getDomainInfo(String domainId) throws psdi.util.MXException
    {
        String type = registry.domains.containsKey(domainId) ? "SYNONYM" : registry.alnDomains.containsKey(domainId) ? "ALN" : null;
        if (type == null)
            return null;
        try
        {
            String provider = registry.properties.getProperty("mxe.domainFactoryNameProvider");
            DomainFactoryNameProvider names = provider == null ? new DomainFactoryNameProvider()
                : (DomainFactoryNameProvider) Class.forName(provider).getConstructor().newInstance();
            DomainInfoFactory factory = (DomainInfoFactory) Class.forName(names.getDomainFactoryName(type)).getConstructor().newInstance();
            java.util.List<?> loaded = factory.load(psdi.server.MXServer.server().getDBManager().getSystemConnection(), domainId);
            return loaded.isEmpty() ? null : (DomainInfo) loaded.get(0);
        }
        catch (ReflectiveOperationException | java.sql.SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "domaininfo", new Object[] {domainId}, e);
        }
    }
}
