// Stand-in for the name registration's names of a resource (NrsMasterAliasInfo): its master Guid and the name it was registered by.
package com.ibm.tivoli.namereconciliation.api;

public class NrsMasterAliasInfo
{
    private final com.ibm.tivoli.namereconciliation.guid.Guid master;
    private final String alias;

    public NrsMasterAliasInfo(com.ibm.tivoli.namereconciliation.guid.Guid master, String alias)
    {
        this.master = master;
        this.alias = alias;
    }

    public java.lang.String getAliasName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return alias;
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid getMasterGUID() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return master;
    }
}
