// Stand-in for the host's host framework (AutoKey): written from the callers in the program.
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

    public void setToUseMboSiteOrg(psdi.mbo.MboRemote siteOrgMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        siteOrg = siteOrgMbo;
    }

    public AutoKey(java.sql.Connection connection, psdi.mbo.MboValueInfo valueInfo, psdi.security.UserInfo userInfo, psdi.mbo.MboRemote ownerMbo, psdi.mbo.MboSetInfo setInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        mbo = ownerMbo;
        info = valueInfo;
    }
}
