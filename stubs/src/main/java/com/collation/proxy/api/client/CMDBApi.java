// Stand-in for the host's outside library (CMDBApi): written from the callers in the part folders.
package com.collation.proxy.api.client;

public class CMDBApi
{

    public void beginTransaction() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void close() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void commitTransaction() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public com.collation.proxy.api.client.DataResultSet executeQuery(java.lang.String p0, com.collation.platform.model.Guid p1, java.lang.Object p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.collation.platform.model.Guid update(java.lang.Object p0, com.collation.platform.model.Guid p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
