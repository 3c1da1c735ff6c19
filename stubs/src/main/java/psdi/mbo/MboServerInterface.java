// Stand-in for the host framework's MboServerInterface: what a business object set asks of the server.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.security.ConnectionKey;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

public interface MboServerInterface
{
    MboSetRemote getMboSet(String objectName, UserInfo user) throws MXException, RemoteException;

    MaxVarServiceRemote getMaxVar() throws MXException, RemoteException;

    Connection getDBConnection(ConnectionKey key) throws RemoteException;

    void freeDBConnection(ConnectionKey key) throws RemoteException;

    ProfileRemote getProfile(UserInfo user) throws MXException, RemoteException;

    MaximoDD getMaximoDD() throws MXException, RemoteException;

    java.util.Date getDate() throws RemoteException;
}
