// Stand-in for the host framework's MXServerRemote: what a remote caller may ask of the server.
package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Declares only six of the remote server methods, far fewer than the framework's own
 * MXServerRemote.
 */
public interface MXServerRemote extends Remote
{
    ServiceRemote lookup(String serviceName) throws MXException, RemoteException;

    psdi.mbo.MboSetRemote getMboSet(String objectName, psdi.security.UserInfo user) throws MXException, RemoteException;

    java.util.Date getDate() throws RemoteException;

    Integer getUserInput(String id, psdi.security.UserInfo user) throws MXException, RemoteException;

    void reloadMaximoCache(String cacheName, Object key, boolean allServers) throws MXException, RemoteException;

    void reloadMaximoCache(String cacheName, boolean allServers) throws MXException, RemoteException;
}
