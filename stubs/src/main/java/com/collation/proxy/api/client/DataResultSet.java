// Stand-in for the host's outside library (DataResultSet): written from the callers in the part folders.
package com.collation.proxy.api.client;

public class DataResultSet
{

    public void first() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public com.collation.platform.model.topology.app.SoftwareImage getModelObject(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
