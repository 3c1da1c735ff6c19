// Stand-in for the host's outside library (ApiSession): written from the callers in the part folders.
package com.collation.proxy.api.client;

public class ApiSession
{

    public void close() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public com.collation.proxy.api.client.CMDBApi createCMDBApi() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
