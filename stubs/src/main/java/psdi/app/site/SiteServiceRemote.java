// Stand-in for the host's host framework (SiteServiceRemote): written from the callers in the part folders.
package psdi.app.site;

public interface SiteServiceRemote extends psdi.server.AppServiceRemote
{
    java.util.Hashtable getAllSites() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getItemSetIdForOrg(psdi.security.UserInfo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getOrgForSite(java.lang.String p0, psdi.security.UserInfo p1) throws psdi.util.MXException, java.rmi.RemoteException;
}
