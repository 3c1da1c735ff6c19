// Stand-in for the provisioning server's data center model query engine (DcmQueryEngine): a plain stand-in
// with no data center model behind it; a query finds nothing, a change changes nothing, and an object inserted
// (its element, <image-library-kvm-repository name="r1" …>) is kept as the ID, NAME row of its object's table
// (TP and the element's name, image-library as IL: TPILKVMREPOSITORY), where the registry has that object.
package com.ibm.tivoli.tpm.ql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class DcmQueryEngine
{
    public Collection<String> select(String query, Map<String, String> params)
    {
        return new ArrayList<>();
    }

    public Collection<String> insert(String where, String what, Map<String, String> params)
    {
        return new ArrayList<>();
    }

    /** keeps the object the element describes as a row of its table, its ID the next, its NAME the element's; gives its ID */
    public Collection<String> insert(String what, Map<String, String> params)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<([\\w-]+)[^>]*?\\sname=\"([^\"]*)\"").matcher(what);
        Collection<String> ids = new ArrayList<>();
        if (!m.find())
            return ids;
        String object = "TP" + m.group(1).replaceFirst("^image-library-", "IL-").replace("-", "").toUpperCase();
        try
        {
            if (psdi.server.MXServer.getMXServer().getRegistry().getObject(object) == null)
                return ids;
            psdi.mbo.MboSetRemote rows = psdi.server.MXServer.getMXServer().getMboSet(object, null);
            int id = 1;
            for (int i = 0; rows.getMbo(i) != null; i++)
                id = Math.max(id, rows.getMbo(i).getInt("ID") + 1);
            psdi.mbo.MboRemote row = rows.add();
            row.setValue("ID", id);
            row.setValue("NAME", m.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&amp;", "&"));
            rows.save();
            ids.add(Integer.toString(id));
            return ids;
        }
        catch (psdi.util.MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void update(String where, String what, Map<String, String> params)
    {
    }

    public void delete(String what, Map<String, String> params)
    {
    }
}
