// Stand-in for the host's site service (registered as SITE): the organization of a site (SITE.ORGID), all
// sites with their organizations, and an organization's item set (ORGANIZATION.ITEMSETID).
package psdi.app.site;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SiteService extends AppService implements SiteServiceRemote
{
    public SiteService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public String getOrgForSite(String siteId, UserInfo user) throws MXException, RemoteException
    {
        MboRemote site = one("SITE", "siteid", siteId, user);
        return site == null ? null : site.getString("ORGID");
    }

    /** the sites' organizations by site */
    public Hashtable getAllSites() throws MXException, RemoteException
    {
        Hashtable<String, String> sites = new Hashtable<>();
        MboSetRemote all = getMboSet("SITE", getMXServer().getSystemUserInfo());
        for (int i = 0; all.getMbo(i) != null; i++)
            sites.put(all.getMbo(i).getString("SITEID"), all.getMbo(i).getString("ORGID"));
        return sites;
    }

    public String getItemSetIdForOrg(UserInfo user, String orgId) throws MXException, RemoteException
    {
        MboRemote org = one("ORGANIZATION", "orgid", orgId, user);
        return org == null ? null : org.getString("ITEMSETID");
    }

    private MboRemote one(String object, String attribute, String value, UserInfo user) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(user, attribute + " = :1");
        sqf.setObject(1, object, attribute, value);
        MboSetRemote rows = getMboSet(object, user);
        rows.setWhere(sqf.format());
        return rows.getMbo(0);
    }
}
