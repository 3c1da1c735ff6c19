// Stand-in for the host framework's MaxVarServiceRemote: the server's variables, by organization or site.
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MaxVarServiceRemote extends AppServiceRemote
{
    String getString(String varName, String orgOrSite) throws MXException, RemoteException;

    boolean getBoolean(String varName, String orgOrSite) throws MXException, RemoteException;

    int getInt(String varName, String orgOrSite) throws MXException, RemoteException;

    String getMaxVarType(String varName) throws MXException, RemoteException;
}
