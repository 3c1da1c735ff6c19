// Stand-in for the host's host framework (SiteServiceRemote): written from the callers in the program.
package psdi.app.site;

public interface SiteServiceRemote extends psdi.server.AppServiceRemote
{
    java.util.Hashtable getAllSites() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getItemSetIdForOrg(psdi.security.UserInfo user, java.lang.String orgId) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getOrgForSite(java.lang.String siteId, psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
}
