// Stand-in for the configuration database client's API (CMDBApi): the server is a plain one in this process, which keeps the
// model objects sent to it (update: a new Guid each, in the transaction's commit) and answers a query of one by its Guid
// ("... where guid=='GUID'"). A software image sent is named by the server after its image name (its display name).
package com.collation.proxy.api.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.collation.platform.model.Guid;

public class CMDBApi
{
    /** the server's model objects, by their Guid */
    private static final Map<String, Object> MODEL = new LinkedHashMap<>();

    /** the model objects sent in the transaction begun, kept at its commit */
    private final Map<String, Object> sent = new LinkedHashMap<>();

    public void beginTransaction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        sent.clear();
    }

    public void close() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void commitTransaction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        synchronized (CMDBApi.class)
        {
            MODEL.putAll(sent);
        }
        sent.clear();
    }

    public com.collation.proxy.api.client.DataResultSet executeQuery(java.lang.String query, com.collation.platform.model.Guid ompGuid, java.lang.Object p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        List<Object> rows = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("guid\\s*==\\s*'([^']*)'").matcher(query);
        synchronized (CMDBApi.class)
        {
            if (m.find() && MODEL.containsKey(m.group(1)))
                rows.add(MODEL.get(m.group(1)));
        }
        return new DataResultSet(rows);
    }

    /** sends a model object; its new Guid */
    public com.collation.platform.model.Guid update(java.lang.Object modelObject, com.collation.platform.model.Guid ompGuid) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try
        {
            Guid guid = new Guid(java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase());
            if (modelObject instanceof com.collation.platform.model.topology.app.SoftwareImage)
                ((com.collation.platform.model.topology.app.SoftwareImage) modelObject).setDisplayName(((com.collation.platform.model.topology.app.SoftwareImage) modelObject).getImageName());
            sent.put(guid.toString(), modelObject);
            return guid;
        }
        catch (com.collation.platform.model.GuidFormatException | com.collation.platform.model.AttributeNotSetException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
