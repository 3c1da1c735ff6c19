// Stand-in for the host's host framework (DataSetGroupFieldUtils): written from the callers in the program.
// The classifications above a classification, from the CLASSSTRUCTURE records' PARENT.
package psdi.app.common.recon;

import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;

public class DataSetGroupFieldUtils
{
    /** the ancestors of a classification, its parent first and the root last; with includeSelf, it comes first */
    public static java.lang.String[] getAllLevelAncestorIds(MboRemote mbo, java.lang.String classStructId, boolean includeSelf) throws psdi.util.MXException, java.rmi.RemoteException
    {
        List<String> ids = new ArrayList<>();
        if (includeSelf && classStructId != null && !classStructId.isEmpty())
            ids.add(classStructId);
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", mbo.getUserInfo());
        String id = classStructId;
        while (id != null && !id.isEmpty())
        {
            SqlFormat sf = new SqlFormat("classstructureid = :1");
            sf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", id);
            classes.setWhere(sf.format());
            classes.reset();
            MboRemote c = classes.getMbo(0);
            id = c == null ? null : c.getString("PARENT");
            if (id != null && !id.isEmpty())
            {
                if (ids.contains(id))
                    break;
                ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }
}
