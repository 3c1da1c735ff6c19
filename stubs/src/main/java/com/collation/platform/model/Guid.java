// Stand-in for the host's outside library (Guid): written from the callers in the part folders.
package com.collation.platform.model;

public class Guid
{

    public Guid(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
