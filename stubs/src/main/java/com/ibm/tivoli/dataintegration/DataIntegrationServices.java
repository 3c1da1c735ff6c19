// Stand-in for the host's outside server or library (DataIntegrationServices): written from the callers in the part folders.
// The name registration server is not here: the stand-in keeps the names registered in this process, and a
// resource (or management software system) whose naming attributes are the same gets the same Guid.
package com.ibm.tivoli.dataintegration;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import com.ibm.tivoli.namereconciliation.guid.Guid;
import com.ibm.tivoli.namereconciliation.guid.GuidFormatException;

public class DataIntegrationServices
{
    private static final Map<String, Guid> NAMES = new HashMap<>();

    /** the Guid registered under these naming attributes, a new one when none is */
    private static synchronized Guid name(Map attributes)
    {
        String key = new TreeMap(attributes).toString();
        Guid guid = NAMES.get(key);
        if (guid == null)
        {
            try
            {
                guid = new Guid(UUID.randomUUID().toString().replace("-", "").toUpperCase());
            }
            catch (GuidFormatException e)
            {
                throw new IllegalStateException(e);
            }
            NAMES.put(key, guid);
        }
        return guid;
    }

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

    /** each resource's Guid, by its naming attributes (those of the management software system p0 aside) */
    public com.ibm.tivoli.namereconciliation.guid.Guid[] register(com.ibm.tivoli.namereconciliation.guid.Guid p0, java.util.HashMap[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Guid[] guids = new Guid[p1.length];
        for (int i = 0; i < p1.length; i++)
            guids[i] = name(p1[i]);
        return guids;
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid registerMSS(java.util.HashMap p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return name(p0);
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid[] registerRelationships(com.ibm.tivoli.namereconciliation.guid.Guid p0, java.util.HashMap[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void shutdown() throws com.ibm.tivoli.namereconciliation.common.NrsDatabaseException
    {
    }
}
