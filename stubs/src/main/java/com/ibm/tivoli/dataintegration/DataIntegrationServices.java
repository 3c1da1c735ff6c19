// Stand-in for the host's outside server or library (DataIntegrationServices): written from the callers in the part folders.
package com.ibm.tivoli.dataintegration;

public class DataIntegrationServices
{

    public java.util.HashMap<java.lang.Object,java.lang.Object>[] getMSS(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getModelLevel() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.ibm.tivoli.namereconciliation.api.NrsMasterAliasInfo[] getNames(com.ibm.tivoli.namereconciliation.guid.Guid[] p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void init(java.lang.Object p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void initConnection(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid[] register(com.ibm.tivoli.namereconciliation.guid.Guid p0, java.util.HashMap[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid registerMSS(java.util.HashMap p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid[] registerRelationships(com.ibm.tivoli.namereconciliation.guid.Guid p0, java.util.HashMap[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void shutdown() throws com.ibm.tivoli.namereconciliation.common.NrsDatabaseException
    {
    }
}
