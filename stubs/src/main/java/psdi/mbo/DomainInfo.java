// Stand-in for the host's host framework (DomainInfo): written from the callers in the part folders.
package psdi.mbo;

public class DomainInfo
{

    public java.lang.Object getDetail(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueListener getDomainObject(psdi.mbo.MboValue p0)
    {
        return null;
    }

    /** the key of a domain's values of a site and organization (either may be null) in its cache */
    public static java.lang.String getKey(java.lang.String p0, java.lang.String p1)
    {
        return (p0 == null ? "" : p0) + "|" + (p1 == null ? "" : p1);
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
