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

    public DomainInfo getDomainInfo(String domainId)
    {
        return null;
    }
}
