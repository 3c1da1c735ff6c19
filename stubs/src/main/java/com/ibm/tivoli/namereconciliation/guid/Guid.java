// Stand-in for the host's outside server or library (Guid): written from the callers in the part folders.
package com.ibm.tivoli.namereconciliation.guid;

public class Guid
{

    public Guid(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
