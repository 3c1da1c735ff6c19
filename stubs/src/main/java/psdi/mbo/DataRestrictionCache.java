// Stand-in for the host's host framework (DataRestrictionCache): a user's data restrictions (SECURITYRESTRICT) of an
// object, as the callers in the program take them. Levels 1 to 3 are the object's rows' restrictions (TYPE ROW, no
// attribute; SrmSearchEngine.getRowRestrictions asks all three and uses level 1): the callers tell no two of them apart,
// so all three answer the same. Level 4 is an attribute's restrictions (TYPE ATTRIBUTE of the named attribute, asked by
// PmScInputSpecBean). A bundle holds the restrictions of no group (GROUPNAME empty), of no application and of the set's
// application, and per group of the user those of no application (index 1) and of the set's (index 2), its name at 0 (the
// search engine reads indices 1 and 2 only and tells them apart by nothing: the stand-in splits them by application).
// Several restrictions of one place are one DataRestriction, whose condition asks them all.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DataRestrictionCache
{

    public psdi.mbo.DataRestrictionCache.RestrictionBundle get(java.lang.Integer level, psdi.mbo.MboSetRemote mboSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return get(level == null ? 1 : level, mboSet, null);
    }

    public psdi.mbo.DataRestrictionCache.RestrictionBundle get(int level, psdi.mbo.MboSetRemote mboSet, java.lang.String attributeName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        RestrictionBundle res = new RestrictionBundle();
        for (String[] r : restrictions(mboSet, level == 4 ? "ATTRIBUTE" : "ROW", level == 4 ? attributeName : null))
        {
            String[] one = {r[2], r[3], r[4]};
            if (r[0].isEmpty())
            {
                if (r[1].isEmpty())
                    res.noGrpNoApp = DataRestriction.add(res.noGrpNoApp, one);
                else
                    res.noGrpWithApp = DataRestriction.add(res.noGrpWithApp, one);
                continue;
            }
            Object[] group = null;
            for (Object[] g : res.perGrp)
                if (g[0].equals(r[0]))
                    group = g;
            if (group == null)
                res.perGrp.add(group = new Object[] {r[0], null, null});
            int at = r[1].isEmpty() ? 1 : 2;
            group[at] = DataRestriction.add((DataRestriction) group[at], one);
        }
        return res;
    }

    /** the data restrictions (SECURITYRESTRICT) of the set's object of a type and attribute (none: null), of no
     * application or of the set's, of no group or of the user's, as {GROUPNAME, APP, RESTRICTION, its condition's TYPE
     * (null where it has no CONDITION; CLASS of one the registry declares, "condition NAME CLASS", where CONDITION has
     * none), its EXPRESSION (formatted for the set's user, a bind of the row's own attribute its column) or CLASSNAME};
     * none for no user or the system user */
    static List<String[]> restrictions(MboSetRemote set, String type, String attribute) throws MXException, RemoteException
    {
        List<String[]> res = new ArrayList<>();
        MXServer server = MXServer.getMXServer();
        psdi.security.UserInfo user = set.getUserInfo();
        if (user == null || user == server.getSystemUserInfo() || server.getRegistry().getObject("SECURITYRESTRICT") == null
                || set.getName().equals("SECURITYRESTRICT") || set.getName().equals("CONDITION"))
            return res;
        MboSetRemote rs = server.getMboSet("SECURITYRESTRICT", server.getSystemUserInfo());
        SqlFormat f = new SqlFormat("objectname = :1 and type = :2 and (app is null or app = :3) and "
                + (attribute == null ? "attributename is null" : "attributename = :4"));
        f.setObject(1, "SECURITYRESTRICT", "OBJECTNAME", set.getName());
        f.setObject(2, "SECURITYRESTRICT", "TYPE", type);
        f.setObject(3, "SECURITYRESTRICT", "APP", set.getApp() == null ? "" : set.getApp().toUpperCase());
        if (attribute != null)
            f.setObject(4, "SECURITYRESTRICT", "ATTRIBUTENAME", attribute.toUpperCase());
        rs.setWhere(f.format());
        java.util.Set<String> groups = null;
        for (int i = 0; rs.getMbo(i) != null; i++)
        {
            MboRemote r = rs.getMbo(i);
            String[] one = {r.getString("GROUPNAME").toUpperCase(), r.getString("APP").toUpperCase(), r.getString("RESTRICTION").toUpperCase(), null, null};
            if (groups == null)
                groups = ((psdi.security.Profile) server.getProfile(user)).getGroupNames();
            if (!one[0].isEmpty() && !groups.contains(one[0]))
                continue;
            if (!r.isNull("CONDITIONNUM"))
            {
                MboSetRemote cs = server.getMboSet("CONDITION", server.getSystemUserInfo());
                SqlFormat c = new SqlFormat("conditionnum = :1");
                c.setObject(1, "CONDITION", "CONDITIONNUM", r.getString("CONDITIONNUM"));
                cs.setWhere(c.format());
                MboRemote cond = cs.getMbo(0);
                psdi.server.HostRegistry.Entry declared = server.getRegistry().conditions.get(r.getString("CONDITIONNUM").toUpperCase());
                if (cond == null && declared == null)
                    throw new MXApplicationException("system", "nocondition", new Object[] {r.getString("CONDITIONNUM")});
                one[3] = cond == null ? "CLASS" : cond.getString("TYPE").toUpperCase();
                one[4] = cond == null ? declared.className : "CLASS".equals(one[3]) ? cond.getString("CLASSNAME") : new SqlFormat(user, set.getMboSetInfo(), cond.getString("EXPRESSION")).format();
            }
            res.add(one);
        }
        return res;
    }

    public static class RestrictionBundle
    {
        private DataRestriction noGrpNoApp;
        private DataRestriction noGrpWithApp;
        private final java.util.ArrayList<java.lang.Object[]> perGrp = new java.util.ArrayList<java.lang.Object[]>();

        public boolean isEmpty()
        {
            return noGrpNoApp == null && noGrpWithApp == null && perGrp.isEmpty();
        }

        public java.util.ArrayList<java.lang.Object[]> getPerGrpRestrictions()
        {
            return perGrp;
        }

        public psdi.mbo.DataRestriction getNoGrpNoAppRestriction()
        {
            return noGrpNoApp;
        }

        public psdi.mbo.DataRestriction getNoGrpWithAppRestriction()
        {
            return noGrpWithApp;
        }
    }
}
