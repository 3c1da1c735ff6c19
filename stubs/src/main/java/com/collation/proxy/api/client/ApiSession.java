// Stand-in for the configuration database client's session (ApiSession): its API (CMDBApi) reads and writes the server's
// model objects.
package com.collation.proxy.api.client;

public class ApiSession
{
    public void close() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public com.collation.proxy.api.client.CMDBApi createCMDBApi() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new CMDBApi();
    }
}
