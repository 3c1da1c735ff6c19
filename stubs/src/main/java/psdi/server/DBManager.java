// Stand-in for the host framework's DBManager: the database. The stand-in keeps the rows in an
// in-memory H2 database whose tables it makes from the registry's objects and attributes.
package psdi.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.security.ConnectionKey;

public class DBManager
{
    /** the database platform the SQL is written for; the stand-in's H2 reads the common forms */
    public static final int DBPLATFORM_H2 = 0;

    private static final AtomicInteger instances = new AtomicInteger();
    private static final String NON_KEYWORDS = "VALUE,KEY,ORDER,USER,TYPE,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,ROW,ROWNUM,SYSTEM_USER";

    private final String url;
    private final Map<ConnectionKey, Connection> held = new HashMap<>();
    /** how many getConnection() calls of a key are not given back yet */
    private final Map<ConnectionKey, Integer> uses = new HashMap<>();
    private Connection own;

    DBManager()
    {
        url = "jdbc:h2:mem:host" + instances.incrementAndGet() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=" + NON_KEYWORDS;
    }

    /** the connection of the server's own user */
    public ConnectionKey getSystemConnectionKey() throws java.rmi.RemoteException
    {
        return MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
    }

    public static int getDBPlatform()
    {
        return DBPLATFORM_H2;
    }

    /** a new connection to the database; the caller closes it */
    public Connection newConnection() throws SQLException
    {
        return DriverManager.getConnection(url, "sa", "");
    }

    /** the connection the business objects work through */
    public synchronized Connection getSystemConnection() throws SQLException
    {
        if (own == null || own.isClosed())
            own = newConnection();
        return own;
    }

    public synchronized Connection getConnection(ConnectionKey key)
    {
        try
        {
            Connection c = held.get(key);
            if (c == null || c.isClosed())
            {
                c = newConnection();
                held.put(key, c);
                uses.remove(key);
            }
            uses.merge(key, 1, Integer::sum);
            return c;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("the database refused a connection", e);
        }
    }

    /** gives back a connection that getConnection() gave: the last one to give it back closes it */
    public synchronized void freeConnection(ConnectionKey key)
    {
        Integer n = uses.get(key);
        if (n != null && n > 1)
        {
            uses.put(key, n - 1);
            return;
        }
        uses.remove(key);
        Connection c = held.remove(key);
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (SQLException e)
            {
                // already gone
            }
        }
    }

    /** makes the tables of the persistent objects and the sequence of unique ids */
    void createSchema(HostRegistry registry) throws SQLException
    {
        Map<String, Map<String, String>> tables = new LinkedHashMap<>();
        for (MboSetInfo o : registry.objects.values())
        {
            if (!o.isPersistent() || o.view != null)
                continue;
            Map<String, String> cols = tables.computeIfAbsent(o.getTable(), t -> new LinkedHashMap<>());
            cols.putIfAbsent(o.getUniqueIDName(), "BIGINT");
            for (MboValueInfo a : o.attributes.values())
                if (a.isPersistent())
                    cols.putIfAbsent(a.getName(), columnType(a));
        }
        try (Statement st = getSystemConnection().createStatement())
        {
            st.execute("CREATE SEQUENCE IF NOT EXISTS HOSTSEQ START WITH 1");
            // the database server's catalog of tables (SYSIBM.SYSTABLES), which the upgrade scripts read
            st.execute("CREATE SCHEMA IF NOT EXISTS SYSIBM");
            st.execute("CREATE VIEW IF NOT EXISTS SYSIBM.SYSTABLES AS SELECT TABLE_NAME AS NAME FROM INFORMATION_SCHEMA.TABLES");
            for (Map.Entry<String, Map<String, String>> t : tables.entrySet())
            {
                StringBuilder cols = new StringBuilder();
                for (Map.Entry<String, String> c : t.getValue().entrySet())
                    cols.append(cols.length() == 0 ? "" : ", ").append(c.getKey()).append(' ').append(c.getValue());
                st.execute("CREATE TABLE IF NOT EXISTS " + t.getKey() + " (" + cols + ")");
            }
            // an object kept in another object's table is a view of it (SR of TICKET), which SQL may name
            for (MboSetInfo o : registry.objects.values())
                if (o.isPersistent() && !tables.containsKey(o.getName().toUpperCase()))
                    st.execute("CREATE VIEW IF NOT EXISTS " + o.getName() + " AS " + (o.view != null ? o.view : "SELECT * FROM " + o.getTable()));
        }
        fillSynonymDomains(registry);
        fillDataDictionary(registry);
        fillCrontaskDefinitions(registry);
    }

    /** the host keeps its crontasks' definitions in CRONTASKDEF: where a registry names that object, each registered crontask is a
     * row of it, and so is the host's escalation engine (ESCALATION), under which the escalations keep their instances */
    private void fillCrontaskDefinitions(HostRegistry registry) throws SQLException
    {
        MboSetInfo o = registry.getObject("CRONTASKDEF");
        if (o == null || !o.isPersistent())
            return;
        Map<String, String> definitions = new java.util.LinkedHashMap<>();
        definitions.put("ESCALATION", "psdi.app.escalation.engine.EscalationTask");
        for (HostRegistry.Entry e : registry.crontasks.values())
            definitions.put(e.name, e.className);
        long id = 0;
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("INSERT INTO " + o.getTable() + " ("
                + o.getUniqueIDName() + ", CRONTASKNAME, CLASSNAME) VALUES (?, ?, ?)"))
        {
            for (Map.Entry<String, String> d : definitions.entrySet())
            {
                ps.setLong(1, --id);
                ps.setString(2, d.getKey());
                ps.setString(3, d.getValue());
                ps.executeUpdate();
            }
        }
    }

    /** the host keeps its objects and attributes in MAXOBJECT and MAXATTRIBUTE too: where a registry names those objects, the registry fills them */
    private void fillDataDictionary(HostRegistry registry) throws SQLException
    {
        MboSetInfo objects = registry.getObject("MAXOBJECT");
        MboSetInfo attributes = registry.getObject("MAXATTRIBUTE");
        long id = 0;
        for (MboSetInfo o : registry.objects.values())
        {
            if (objects != null && objects.isPersistent())
                insert(objects, --id, o.getName(), null, o.isPersistent());
            if (attributes != null && attributes.isPersistent())
                for (MboValueInfo a : o.attributes.values())
                    insert(attributes, --id, o.getName(), a, a.isPersistent());
        }
    }

    /** a row of MAXOBJECT, or of MAXATTRIBUTE for an attribute (searched by wildcard, as the host's attributes are by default) */
    private void insert(MboSetInfo dictionary, long id, String object, MboValueInfo attribute, boolean persistent) throws SQLException
    {
        boolean isAttribute = attribute != null;
        String sql = "INSERT INTO " + dictionary.getTable() + " (" + dictionary.getUniqueIDName() + ", OBJECTNAME, PERSISTENT" + (isAttribute ? ", ATTRIBUTENAME, TITLE, MAXTYPE, SEARCHTYPE" : "") + ") VALUES (?, ?, ?" + (isAttribute ? ", ?, ?, ?, 'WILDCARD'" : "") + ")";
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement(sql))
        {
            ps.setLong(1, id);
            ps.setString(2, object);
            ps.setInt(3, persistent ? 1 : 0);
            if (isAttribute)
            {
                ps.setString(4, attribute.getName());
                ps.setString(5, attribute.getTitle());
                ps.setString(6, attribute.getType());
            }
            ps.executeUpdate();
        }
    }

    /** the host keeps its synonym domains' values in SYNONYMDOMAIN too: where a registry names that object, the domains fill it
     * (their unique ids are negative, apart from the records' sequence; a value's id VALUEID is DOMAINID|MAXVALUE);
     * where it names MAXDOMAIN, each domain is a row of it of the type SYNONYM */
    private void fillSynonymDomains(HostRegistry registry) throws SQLException
    {
        MboSetInfo m = registry.getObject("MAXDOMAIN");
        if (m != null && m.isPersistent())
        {
            long id = 0;
            try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("INSERT INTO " + m.getTable() + " ("
                    + m.getUniqueIDName() + ", DOMAINID, DOMAINTYPE) VALUES (?, ?, 'SYNONYM')"))
            {
                for (String domain : registry.domains.keySet())
                {
                    ps.setLong(1, --id);
                    ps.setString(2, domain);
                    ps.executeUpdate();
                }
            }
        }
        MboSetInfo o = registry.getObject("SYNONYMDOMAIN");
        if (o == null || !o.isPersistent())
            return;
        boolean valueId = o.getAttribute("VALUEID") != null;
        String sql = "INSERT INTO " + o.getTable() + " (" + o.getUniqueIDName() + ", DOMAINID, VALUE, MAXVALUE, DEFAULTS"
                + (valueId ? ", VALUEID) VALUES (?, ?, ?, ?, ?, ?)" : ") VALUES (?, ?, ?, ?, ?)");
        long id = 0;
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement(sql))
        {
            for (Map.Entry<String, java.util.List<String[]>> d : registry.domains.entrySet())
            {
                for (String[] v : d.getValue())
                {
                    ps.setLong(1, --id);
                    ps.setString(2, d.getKey());
                    ps.setString(3, v[0]);
                    ps.setString(4, v[1]);
                    ps.setInt(5, v[2].equals("default") ? 1 : 0);
                    if (valueId)
                        ps.setString(6, d.getKey() + "|" + v[1]);
                    ps.executeUpdate();
                }
            }
        }
    }

    static String columnType(MboValueInfo a)
    {
        switch (a.getType())
        {
            case "INTEGER":
            case "SMALLINT":
                return "INTEGER";
            case "BIGINT":
                return "BIGINT";
            case "DECIMAL":
            case "AMOUNT":
            case "DURATION":
            case "FLOAT":
                return "DOUBLE PRECISION";
            case "YORN":
                return "SMALLINT";
            case "DATE":
            case "DATETIME":
            case "TIME":
                return "TIMESTAMP";
            case "CLOB":
            case "LONGALN":
                return "CLOB";
            case "BLOB":
                return "BLOB";
            default:
                return "VARCHAR(" + Math.max(a.getLength(), 1) + ")";
        }
    }

    /** the next unique id */
    public long nextId() throws SQLException
    {
        try (Statement st = getSystemConnection().createStatement(); ResultSet rs = st.executeQuery("SELECT NEXT VALUE FOR HOSTSEQ"))
        {
            rs.next();
            return rs.getLong(1);
        }
    }
}
