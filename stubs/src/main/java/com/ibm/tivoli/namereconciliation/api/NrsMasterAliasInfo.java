// Stand-in for the host's outside server or library (NrsMasterAliasInfo): written from the callers in the part folders.
package com.ibm.tivoli.namereconciliation.api;

public class NrsMasterAliasInfo
{

    public java.lang.String getAliasName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid getMasterGUID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
