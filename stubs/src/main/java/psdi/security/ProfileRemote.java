// Stand-in for the host framework's ProfileRemote: a user's security profile: groups, sites, organizations.
package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.util.MXException;

public interface ProfileRemote extends Remote
{
    boolean getAppOptionAuth(String app, String option, String site) throws MXException, RemoteException;

    HashSet<String> getAppOptions(String app) throws MXException, RemoteException;

    String getDefaultOrg() throws MXException, RemoteException;

    java.util.TreeMap getAppMenu(String module, UserInfo user) throws MXException, RemoteException;

    String getDefaultSite() throws MXException, RemoteException;

    String getInsertSite() throws MXException, RemoteException;

    HashSet<String> getGroupNames() throws MXException, RemoteException;

    String getGroupsString() throws MXException, RemoteException;

    String getSitesString() throws MXException, RemoteException;

    String getOrgsString() throws MXException, RemoteException;

    java.util.Set<String> getOrgs() throws MXException, RemoteException;

    String getInsertOrg() throws MXException, RemoteException;

    String getInsertItemSet() throws MXException, RemoteException;

    java.util.Vector<String> getCombinableSites() throws MXException, RemoteException;

    java.util.HashMap<String, Boolean[]> getDiscreteRepFacAuthSites() throws MXException, RemoteException;

    boolean hasCombinableAllRepairFacilities() throws MXException, RemoteException;

    boolean hasCombinableNullRepairFacilities() throws MXException, RemoteException;

    java.util.Set<String> getApps() throws MXException, RemoteException;

    boolean getLogout() throws MXException, RemoteException;
}
