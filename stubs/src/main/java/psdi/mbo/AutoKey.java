// Stand-in for the host's host framework (AutoKey): written from the callers in the part folders.
package psdi.mbo;

public class AutoKey
{
    private final psdi.mbo.MboRemote mbo;
    private final psdi.mbo.MboValueInfo info;

    private psdi.mbo.MboRemote siteOrg;

    /** the next key of the attribute, as a record's own autokey default makes it (for the site and organization of the record set for them) */
    public java.lang.String nextValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return ((Mbo) (siteOrg != null ? siteOrg : mbo)).nextKey(info);
    }

    public void setToUseMboSiteOrg(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        siteOrg = p0;
    }

    public AutoKey(java.sql.Connection p0, psdi.mbo.MboValueInfo p1, psdi.security.UserInfo p2, psdi.mbo.MboRemote p3, psdi.mbo.MboSetInfo p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        mbo = p3;
        info = p1;
    }
}
