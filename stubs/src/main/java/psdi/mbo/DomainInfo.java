// Stand-in for the host's host framework (DomainInfo): written from the callers in the program.
package psdi.mbo;

public class DomainInfo
{

    public java.lang.Object getDetail(java.lang.Object signature) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueListener getDomainObject(psdi.mbo.MboValue mbv)
    {
        return null;
    }

    /** the key of a domain's values of a site and organization (either may be null) in its cache */
    public static java.lang.String getKey(java.lang.String siteId, java.lang.String orgId)
    {
        return (siteId == null ? "" : siteId) + "|" + (orgId == null ? "" : orgId);
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean needToConsiderSiteOrg() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
