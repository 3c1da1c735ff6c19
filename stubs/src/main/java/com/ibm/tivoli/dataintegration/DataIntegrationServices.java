// Stand-in for the host's outside server or library (DataIntegrationServices): written from the callers in the program.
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

    /** the management software systems registered: each its attributes and its Guid ("Guid") */
    private static final java.util.List<HashMap<Object, Object>> SYSTEMS = new java.util.ArrayList<>();

    /** each registered resource's name, by its Guid: the value of its name attribute (ImageName, DSLName: a key ending in Name) */
    private static final Map<String, String> ALIASES = new HashMap<>();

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

    /** the management software systems registered */
    public java.util.HashMap<java.lang.Object,java.lang.Object>[] getMSS(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        synchronized (SYSTEMS)
        {
            return SYSTEMS.toArray(new HashMap[0]);
        }
    }

    /** the level of the data model the names are kept in: version, release and modifier */
    public java.lang.String getModelLevel() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "1.0.0";
    }

    /** each resource's names: its Guid (the master) and the name it was registered by */
    public com.ibm.tivoli.namereconciliation.api.NrsMasterAliasInfo[] getNames(com.ibm.tivoli.namereconciliation.guid.Guid[] guids) throws psdi.util.MXException, java.rmi.RemoteException
    {
        com.ibm.tivoli.namereconciliation.api.NrsMasterAliasInfo[] names = new com.ibm.tivoli.namereconciliation.api.NrsMasterAliasInfo[guids.length];
        synchronized (ALIASES)
        {
            for (int i = 0; i < guids.length; i++)
                names[i] = new com.ibm.tivoli.namereconciliation.api.NrsMasterAliasInfo(guids[i], ALIASES.get(guids[i].toString()));
        }
        return names;
    }

    public void init(java.lang.Object p0, java.lang.String jdbcDriver, java.lang.String databaseUrl, java.lang.String userId, java.lang.String userPassword) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void initConnection(java.lang.String jdbcDriver, java.lang.String databaseUrl, java.lang.String schema, java.lang.String userId, java.lang.String userPassword) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** each resource's Guid, by its naming attributes (those of the management software system mssGuid aside) */
    public com.ibm.tivoli.namereconciliation.guid.Guid[] register(com.ibm.tivoli.namereconciliation.guid.Guid mssGuid, java.util.HashMap[] attributes) throws psdi.util.MXException, java.rmi.RemoteException, com.ibm.tivoli.namereconciliation.common.NrsNameException, com.ibm.tivoli.namereconciliation.common.NrsDatabaseException
    {
        Guid[] guids = new Guid[attributes.length];
        for (int i = 0; i < attributes.length; i++)
        {
            guids[i] = name(attributes[i]);
            for (Object key : attributes[i].keySet())
                if (String.valueOf(key).endsWith("Name"))
                    synchronized (ALIASES)
                    {
                        ALIASES.put(guids[i].toString(), String.valueOf(attributes[i].get(key)));
                    }
        }
        return guids;
    }

    public com.ibm.tivoli.namereconciliation.guid.Guid registerMSS(java.util.HashMap attributes) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Guid guid = name(attributes);
        synchronized (SYSTEMS)
        {
            if (SYSTEMS.stream().noneMatch(m -> m.get("Guid") == guid))
            {
                HashMap<Object, Object> system = new HashMap<Object, Object>(attributes);
                system.put("Guid", guid);
                SYSTEMS.add(system);
            }
        }
        return guid;
    }

    /** each relationship's Guid, by its type, source and target */
    public com.ibm.tivoli.namereconciliation.guid.Guid[] registerRelationships(com.ibm.tivoli.namereconciliation.guid.Guid mssGuid, java.util.HashMap[] relationships) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Guid[] guids = new Guid[relationships.length];
        for (int i = 0; i < relationships.length; i++)
            guids[i] = name(relationships[i]);
        return guids;
    }

    public void shutdown() throws com.ibm.tivoli.namereconciliation.common.NrsDatabaseException
    {
    }
}
