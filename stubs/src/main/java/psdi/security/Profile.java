// Part of the host stand-in: the security profile of a user. The host builds it from the user's groups and
// their sites; the stand-in reads the registry's properties "profile.USER.groups", "profile.USER.org",
// "profile.USER.site" and "profile.USER.itemset" (or "profile.default...."); the user's groups are also their GROUPUSER rows.
// An application's options are those its grants (APPLICATIONAUTH) give the user's groups, all of them those of the administrators' group.
package psdi.security;

import java.util.Arrays;
import java.util.HashSet;

import psdi.server.MXServer;

public class Profile implements ProfileRemote
{
    private final UserInfo user;

    public Profile(UserInfo user)
    {
        this.user = user;
    }

    private String property(String what)
    {
        MXServer s = MXServer.server();
        String v = s.getProperty("profile." + user.getUserName() + "." + what);
        if (v == null)
            v = s.getProperty("profile.default." + what);
        return v == null ? "" : v.trim();
    }

    public UserInfo getUserInfo()
    {
        return user;
    }

    /** whether one of the user's groups is granted the application's option (APPLICATIONAUTH); the administrators' group (the property
     *  "security.admingroup") holds every option, as the host's installation grants it; a user of no group holds none */
    public boolean getAppOptionAuth(String app, String option, String site)
    {
        HashSet<String> groups = getGroupNames();
        String admin = MXServer.server().getProperty("security.admingroup");
        if (admin != null && groups.contains(admin.trim().toUpperCase()))
            return true;
        try
        {
            for (String group : groups)
                if (!rows("APPLICATIONAUTH", "app = :1 and optionname = :2 and groupname = :3", app, option, group).isEmpty())
                    return true;
            return false;
        }
        catch (psdi.util.MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** the rows of an object that the where clause's values select */
    private static psdi.mbo.MboSetRemote rows(String object, String where, String... values)
    {
        try
        {
            psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(where);
            for (int i = 0; i < values.length; i++)
                sqf.setObject(i + 1, object, "APP", values[i] == null ? "" : values[i].toUpperCase());
            psdi.mbo.MboSetRemote s = MXServer.server().getMboSet(object, MXServer.server().getSystemUserInfo());
            s.setWhere(sqf.format());
            return s;
        }
        catch (psdi.util.MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** the options the user holds in an application: the property "profile.USER.options.APP", separated by commas */
    public HashSet<String> getAppOptions(String app)
    {
        HashSet<String> res = new HashSet<>();
        for (String o : property("options." + app.toUpperCase()).split(","))
            if (!o.trim().isEmpty())
                res.add(o.trim().toUpperCase());
        return res;
    }

    /** the applications of a module's menu, by position, each with its name under KEY: the stand-in's registered applications */
    /** the applications the user may open: the stand-in's registered applications */
    public java.util.Set<String> getApps()
    {
        return new java.util.TreeSet<>(MXServer.server().getRegistry().apps.keySet());
    }

    /** whether the profile was signed out: the stand-in signs nobody in or out */
    public boolean getLogout()
    {
        return false;
    }

    public java.util.TreeMap getAppMenu(String module, UserInfo forUser)
    {
        java.util.TreeMap<Integer, java.util.Hashtable<String, String>> menu = new java.util.TreeMap<>();
        for (String app : MXServer.server().getRegistry().apps.keySet())
        {
            java.util.Hashtable<String, String> item = new java.util.Hashtable<>();
            item.put("KEY", app);
            menu.put(menu.size(), item);
        }
        return menu;
    }

    public String getDefaultOrg()
    {
        return property("org");
    }

    /** the user's default site; null where the profile names none, as the host's profile gives it */
    public String getDefaultSite()
    {
        String site = property("site");
        return site.isEmpty() ? null : site;
    }

    public String getInsertSite()
    {
        return getDefaultSite();
    }

    /** the user's groups: the registry's property and the user's GROUPUSER rows */
    public HashSet<String> getGroupNames()
    {
        HashSet<String> res = new HashSet<>();
        for (String g : property("groups").split(","))
            if (!g.trim().isEmpty())
                res.add(g.trim().toUpperCase());
        if (MXServer.server().getRegistry().getObject("GROUPUSER") != null)
        {
            psdi.mbo.MboSetRemote s = rows("GROUPUSER", "userid = :1", user.getUserName());
            try
            {
                for (int i = 0; s.getMbo(i) != null; i++)
                    res.add(s.getMbo(i).getString("GROUPNAME").toUpperCase());
            }
            catch (psdi.util.MXException | java.rmi.RemoteException e)
            {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return res;
    }

    /** the groups, quoted, separated by commas and in parentheses, for SQL's "in" */
    public String getGroupsString()
    {
        StringBuilder b = new StringBuilder();
        for (String g : getGroupNames())
            b.append(b.length() == 0 ? "" : ",").append('\'').append(g).append('\'');
        return "(" + b + ")";
    }

    public String getSitesString()
    {
        return getDefaultSite() == null ? "" : "'" + getDefaultSite() + "'";
    }

    public String getOrgsString()
    {
        return getDefaultOrg().isEmpty() ? "" : "'" + getDefaultOrg() + "'";
    }

    public java.util.Set<String> getOrgs()
    {
        java.util.Set<String> res = new java.util.HashSet<>();
        if (!getDefaultOrg().isEmpty())
            res.add(getDefaultOrg());
        return res;
    }

    public String getInsertOrg()
    {
        return getDefaultOrg();
    }

    public String getInsertItemSet()
    {
        return property("itemset");
    }

    public java.util.Vector<String> getCombinableSites()
    {
        java.util.Vector<String> res = new java.util.Vector<>();
        if (getDefaultSite() != null)
            res.add(getDefaultSite());
        return res;
    }

    public java.util.HashMap<String, Boolean[]> getDiscreteRepFacAuthSites()
    {
        return new java.util.HashMap<>();
    }

    public boolean hasCombinableAllRepairFacilities()
    {
        return false;
    }

    public boolean hasCombinableNullRepairFacilities()
    {
        return false;
    }
}
