// Stand-in for the host framework's DBManager: the database. The stand-in keeps the rows in an
// in-memory H2 database whose tables it makes from the registry's objects and attributes. It answers as
// DB2, the database the project's SQL is written for (its platform switches: 1 Oracle, 2 SQL Server, 3 DB2),
// in H2's DB2 mode; its connections hand H2 the two DB2 forms that mode lacks: CHAR of a number (its
// digits) and NEXTVAL FOR a sequence.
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
    /** the database platforms the project's SQL is written for */
    public static final int DBPLATFORM_ORACLE = 1;
    public static final int DBPLATFORM_SQLSERVER = 2;
    public static final int DBPLATFORM_DB2 = 3;

    private static final AtomicInteger instances = new AtomicInteger();
    private static final String NON_KEYWORDS = "VALUE,KEY,ORDER,USER,TYPE,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,ROW,ROWNUM,SYSTEM_USER";

    private final String url;
    private final Map<ConnectionKey, Connection> held = new HashMap<>();
    /** how many getConnection() calls of a key are not given back yet */
    private final Map<ConnectionKey, Integer> uses = new HashMap<>();
    private Connection own;

    DBManager()
    {
        url = "jdbc:h2:mem:host" + instances.incrementAndGet() + ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1;NON_KEYWORDS=" + NON_KEYWORDS;
    }

    /** the connection of the server's own user */
    public ConnectionKey getSystemConnectionKey() throws java.rmi.RemoteException
    {
        return MXServer.getMXServer().getSystemUserInfo().getConnectionKey();
    }

    public static int getDBPlatform()
    {
        return DBPLATFORM_DB2;
    }

    /** a new connection to the database, whose SQL is DB2's; the caller closes it */
    public Connection newConnection() throws SQLException
    {
        Connection c = DriverManager.getConnection(url, "sa", "");
        try (Statement st = c.createStatement())
        {
            st.execute("CREATE ALIAS IF NOT EXISTS DB2CHAR FOR 'psdi.server.DBManager.db2Char'");
        }
        return (Connection) db2(c, Connection.class);
    }

    /** DB2's CHAR of a value: a number's digits (the database hands the value over as its text) */
    public static String db2Char(String value)
    {
        return value;
    }

    private static final java.util.regex.Pattern DB2_CHAR = java.util.regex.Pattern.compile("(?i)(?<!\\bas\\s{1,9})\\bchar\\s*\\((?!\\s*\\d+\\s*\\))");
    private static final java.util.regex.Pattern DB2_NEXTVAL = java.util.regex.Pattern.compile("(?i)\\bnextval\\s+for\\s+\\w*seq\\b");

    /** a connection or statement whose SQL arguments are read as DB2's: CHAR(value) and NEXTVAL FOR in H2's forms (NEXTVAL FOR a
     *  table's sequence, the host's TABLESEQ, MAXVARSSEQ: the next unique id, which the stand-in draws for every table from HOSTSEQ) */
    private static Object db2(Object target, Class<?> type)
    {
        return java.lang.reflect.Proxy.newProxyInstance(DBManager.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
        {
            if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().equals("unwrap"))
                args[0] = DB2_NEXTVAL.matcher(DB2_CHAR.matcher((String) args[0]).replaceAll("DB2CHAR(")).replaceAll("NEXT VALUE FOR HOSTSEQ");
            try
            {
                Object res = method.invoke(target, args);
                return method.getName().equals("createStatement") ? db2(res, Statement.class) : res;
            }
            catch (java.lang.reflect.InvocationTargetException e)
            {
                throw e.getCause();
            }
        });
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

    /** a table's defaults that reach only the rows some objects over it take: column, its default and their where clauses */
    private final Map<String, Map<String, String[]>> rowDefaults = new HashMap<>();

    /** gives a row just added through an object over its table the defaults of the objects that take it (rowDefaults) it has not */
    public void giveRowDefaults(String table, String id, long uniqueId) throws SQLException
    {
        for (Map.Entry<String, String[]> d : rowDefaults.getOrDefault(table, Map.of()).entrySet())
            try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("UPDATE " + table + " SET " + d.getKey() + " = ? WHERE "
                    + id + " = ? AND " + d.getKey() + " IS NULL AND (" + d.getValue()[1] + ")"))
            {
                ps.setString(1, d.getValue()[0]);
                ps.setLong(2, uniqueId);
                ps.executeUpdate();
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
                    cols.merge(a.getName(), columnType(a), DBManager::wider);
        }
        // a required field's default is its table's where the objects over the table that give one agree (PMCHGRELSTATE PENDING): a row
        // added through an object over the table that has no such field (a change made through WORKORDER) takes it, where one of those
        // objects takes the row (its where clause, none: all; a child work order is a landscape one, WFINTSTATUS, a plain one is none)
        Map<String, String> defaults = new java.util.HashMap<>();
        Map<String, String> reach = new java.util.HashMap<>();
        for (MboSetInfo o : registry.objects.values())
            if (o.isPersistent() && o.view == null)
                for (MboValueInfo a : o.attributes.values())
                    if (a.isPersistent() && a.isRequired() && a.getDefaultValue() != null && !a.getDefaultValue().contains("&")
                            && tables.get(o.getTable()).get(a.getName()).startsWith("VARCHAR("))
                    {
                        defaults.merge(o.getTable() + "." + a.getName(), a.getDefaultValue(), (x, y) -> x.equals(y) ? x : "");
                        reach.merge(o.getTable() + "." + a.getName(), o.where == null ? "" : "(" + o.where + ")", (x, y) -> x.isEmpty() || y.isEmpty() ? "" : x + " or " + y);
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
                {
                    cols.append(cols.length() == 0 ? "" : ", ").append(c.getKey()).append(' ').append(c.getValue());
                    String given = defaults.getOrDefault(t.getKey() + "." + c.getKey(), "");
                    if (!given.isEmpty() && reach.get(t.getKey() + "." + c.getKey()).isEmpty())
                        cols.append(" DEFAULT '").append(given.replace("'", "''")).append('\'');
                    else if (!given.isEmpty())
                        rowDefaults.computeIfAbsent(t.getKey(), k -> new LinkedHashMap<>()).put(c.getKey(), new String[] {given, reach.get(t.getKey() + "." + c.getKey())});
                }
                st.execute("CREATE TABLE IF NOT EXISTS " + t.getKey() + " (" + cols + ")");
            }
            // a table's unique index (a registry's unique line): the database refuses a second row of its values, an error naming the index and its table
            for (Map.Entry<String, java.util.List<String>> u : registry.uniqueIndexes.entrySet())
                st.execute("CREATE UNIQUE INDEX IF NOT EXISTS " + u.getKey() + "_NDX ON " + u.getKey() + " (" + String.join(", ", u.getValue()) + ")");
            // an object kept in another object's table is a view of its own rows there (SR of TICKET), which SQL may name
            for (MboSetInfo o : registry.objects.values())
                if (o.isPersistent() && !tables.containsKey(o.getName().toUpperCase()))
                    st.execute("CREATE VIEW IF NOT EXISTS " + o.getName() + " AS " + (o.view != null ? o.view : "SELECT * FROM " + o.getTable() + (o.where != null ? " WHERE " + o.where : "")));
        }
        fillSynonymDomains(registry);
        fillAlnDomains(registry);
        fillClassifications(registry);
        fillDataDictionary(registry);
        fillCrontaskDefinitions(registry);
        fillPropertyValues(registry);
        fillDummyTable(registry);
        fillIntegrationUserPerson(registry);
        fillBaseLanguage(registry);
        fillRows(registry);
    }

    /** the rows of data a registry gives (its row lines), each with a negative unique id below its table's others, apart from the records' sequence */
    private void fillRows(HostRegistry registry) throws SQLException
    {
        for (Map.Entry<String, Map<String, String>> r : registry.rows)
        {
            MboSetInfo o = registry.getObject(r.getKey());
            if (o == null || !o.isPersistent() || o.view != null || !o.attributes.keySet().containsAll(r.getValue().keySet()))
                throw new IllegalArgumentException("row of no table or attribute: " + r.getKey() + " " + r.getValue().keySet());
            long least;
            try (Statement st = getSystemConnection().createStatement();
                 ResultSet rs = st.executeQuery("SELECT MIN(" + o.getUniqueIDName() + ") FROM " + o.getTable()))
            {
                rs.next();
                least = Math.min(rs.getLong(1), 0);
            }
            insert(o, least, new LinkedHashMap<>(r.getValue()));
        }
    }

    /** the host's base language (MXServer.getBaseLang), which it always holds in MAXVARS (BASELANGUAGE), where a registry names that object */
    private void fillBaseLanguage(HostRegistry registry) throws SQLException
    {
        MboSetInfo o = registry.getObject("MAXVARS");
        if (o == null || !o.isPersistent())
            return;
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("INSERT INTO " + o.getTable() + " ("
                + o.getUniqueIDName() + ", VARNAME, VARVALUE) VALUES (?, ?, ?)"))
        {
            ps.setLong(1, -1);
            ps.setString(2, "BASELANGUAGE");
            ps.setString(3, "EN");
            ps.executeUpdate();
        }
    }

    /** the host's integration user (the property mxe.int.dfltuser), as whom the integration framework loads its files, has a person
     *  (PERSON, where a registry names that object; a negative unique id, apart from the records' sequence) */
    private void fillIntegrationUserPerson(HostRegistry registry) throws SQLException
    {
        MboSetInfo o = registry.getObject("PERSON");
        String user = registry.properties.getProperty("mxe.int.dfltuser");
        if (o == null || !o.isPersistent() || user == null)
            return;
        psdi.mbo.MboValueInfo status = o.getMboValueInfo("STATUS"); // with its status's default (ACTIVE), as a person added has it
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("INSERT INTO " + o.getTable() + " ("
                + o.getUniqueIDName() + ", PERSONID" + (status != null ? ", STATUS" : "") + ") VALUES (?, ?" + (status != null ? ", ?" : "") + ")"))
        {
            ps.setLong(1, -1);
            ps.setString(2, user.toUpperCase());
            if (status != null)
                ps.setString(3, status.getDefaultValue());
            ps.executeUpdate();
        }
    }

    /** the host's table of one row (DUMMY_TABLE), its flag set, where a registry names it */
    private void fillDummyTable(HostRegistry registry) throws SQLException
    {
        MboSetInfo o = registry.getObject("DUMMY_TABLE");
        if (o == null || !o.isPersistent())
            return;
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("INSERT INTO " + o.getTable() + " ("
                + o.getUniqueIDName() + ", DUMMY_YORN) VALUES (?, ?)"))
        {
            ps.setLong(1, -1);
            ps.setInt(2, 1);
            ps.executeUpdate();
        }
    }

    /** the host keeps its properties' values in MAXPROPVALUE: where a registry names that object, each property is a row of it */
    private void fillPropertyValues(HostRegistry registry) throws SQLException
    {
        MboSetInfo o = registry.getObject("MAXPROPVALUE");
        if (o == null || !o.isPersistent())
            return;
        long id = 0;
        boolean common = o.attributes.containsKey("SERVERNAME"); // the value of all servers, where values name their server
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("INSERT INTO " + o.getTable() + " ("
                + o.getUniqueIDName() + ", PROPNAME, PROPVALUE" + (common ? ", SERVERNAME) VALUES (?, ?, ?, 'COMMON')" : ") VALUES (?, ?, ?)")))
        {
            for (String name : registry.properties.stringPropertyNames())
            {
                ps.setLong(1, --id);
                ps.setString(2, name);
                ps.setString(3, registry.properties.getProperty(name));
                ps.executeUpdate();
            }
        }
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

    /** the host keeps its objects, attributes, relationships and object structures in its data dictionary too: where a registry
     * names MAXOBJECT (and MAXOBJECTCFG), MAXATTRIBUTE (and MAXATTRIBUTECFG), MAXRELATIONSHIP or MAXINTOBJECT, the registry
     * fills the columns they declare: an object's set class, table, the object whose table it shares and its main flag (the
     * object of an application); an attribute's type, length, domain and field class (searched by wildcard, as the host's
     * attributes are by default); each relationship; each object structure that a property IFACE.SERVICE.MOS names or MOS.STRUCTURE lists the objects of */
    private void fillDataDictionary(HostRegistry registry) throws SQLException
    {
        java.util.Set<String> mains = new java.util.HashSet<>();
        for (HostRegistry.Entry app : registry.apps.values())
            mains.add(app.params.get(0));
        Map<String, String> tableOwners = new HashMap<>();
        for (MboSetInfo o : registry.objects.values())
            if (o.getTable().equals(o.getName()))
                tableOwners.put(o.getTable(), o.getName());
        long id = 0;
        for (MboSetInfo o : registry.objects.values())
        {
            Map<String, Object> row = new HashMap<>();
            row.put("OBJECTNAME", o.getName());
            row.put("PERSISTENT", o.isPersistent() ? 1 : 0);
            row.put("CLASSNAME", o.setClassName);
            row.put("ENTITYNAME", o.getTable());
            row.put("EXTENDSOBJECT", o.getTable().equals(o.getName()) ? null : tableOwners.get(o.getTable()));
            row.put("MAINOBJECT", mains.contains(o.getName()) ? 1 : 0);
            for (String dictionary : new String[] {"MAXOBJECT", "MAXOBJECTCFG"})
                id = insert(registry.getObject(dictionary), id, row);
            for (MboValueInfo a : o.attributes.values())
            {
                Map<String, Object> attr = new HashMap<>();
                attr.put("OBJECTNAME", o.getName());
                attr.put("ATTRIBUTENAME", a.getName());
                attr.put("TITLE", a.getTitle());
                attr.put("MAXTYPE", a.getType());
                attr.put("SEARCHTYPE", "WILDCARD");
                attr.put("PERSISTENT", a.isPersistent() ? 1 : 0);
                attr.put("LENGTH", a.getLength());
                attr.put("DOMAINID", a.getDomainId());
                attr.put("CLASSNAME", a.getClassName());
                attr.put("REQUIRED", a.isRequired() ? 1 : 0);
                for (String dictionary : new String[] {"MAXATTRIBUTE", "MAXATTRIBUTECFG"})
                    id = insert(registry.getObject(dictionary), id, attr);
            }
            for (psdi.mbo.RelationInfo r : o.relations.values())
            {
                Map<String, Object> rel = new HashMap<>();
                rel.put("NAME", r.getName());
                rel.put("PARENT", o.getName());
                rel.put("CHILD", r.getDest());
                rel.put("WHERECLAUSE", r.getSqlExpr());
                id = insert(registry.getObject("MAXRELATIONSHIP"), id, rel);
            }
        }
        // each object structure once, whether services (IFACE.SERVICE.MOS) or its objects (MOS.STRUCTURE) name it
        java.util.Set<String> structures = new java.util.HashSet<>();
        for (String p : registry.properties.stringPropertyNames())
        {
            if (!p.matches("IFACE\\.[^.]+\\.MOS") || !structures.add(registry.properties.getProperty(p).toUpperCase()))
                continue;
            Map<String, Object> structure = new HashMap<>();
            structure.put("INTOBJECTNAME", registry.properties.getProperty(p).toUpperCase());
            structure.put("USERDEFINED", 0);
            id = insert(registry.getObject("MAXINTOBJECT"), id, structure);
        }
        // an object structure's objects: a property MOS.STRUCTURE lists their hierarchy paths (OBJECT, OBJECT/CHILD, ...), in
        // their order (MAXINTOBJDETAIL); a property MOS.STRUCTURE.OBJECT.EXCLUDE the columns of that object it leaves out (MAXINTOBJCOLS),
        // at each of its paths
        for (String p : registry.properties.stringPropertyNames())
        {
            if (!p.matches("MOS\\.[^.]+"))
                continue;
            String name = p.substring(4);
            if (structures.add(name.toUpperCase()))
                id = insert(registry.getObject("MAXINTOBJECT"), id, Map.of("INTOBJECTNAME", name, "USERDEFINED", 0));
            String[] paths = registry.properties.getProperty(p).trim().split("\\s+");
            for (int i = 0; i < paths.length; i++)
            {
                String object = paths[i].substring(paths[i].lastIndexOf('/') + 1);
                id = insert(registry.getObject("MAXINTOBJDETAIL"), id,
                        Map.of("INTOBJECTNAME", name, "OBJECTNAME", object, "HIERARCHYPATH", paths[i], "OBJECTORDER", i + 1));
                for (String column : registry.properties.getProperty(p + "." + object + ".EXCLUDE", "").trim().split("\\s+"))
                    if (!column.isEmpty())
                        id = insert(registry.getObject("MAXINTOBJCOLS"), id,
                                Map.of("INTOBJECTNAME", name, "OBJECTNAME", object, "HIERARCHYPATH", paths[i], "NAME", column, "INTOBJFLDTYPE", "EXCLUDE"));
            }
        }
    }

    /** a row of a persistent dictionary object, with the values of the columns it declares; the next id down */
    private long insert(MboSetInfo dictionary, long id, Map<String, Object> values) throws SQLException
    {
        if (dictionary == null || !dictionary.isPersistent() || dictionary.view != null)
            return id;
        StringBuilder cols = new StringBuilder(dictionary.getUniqueIDName());
        java.util.List<Object> args = new java.util.ArrayList<>();
        args.add(--id);
        for (Map.Entry<String, Object> v : values.entrySet())
        {
            MboValueInfo a = dictionary.getMboValueInfo(v.getKey());
            if (a != null && a.isPersistent() && !(v.getValue() instanceof String && a.getLength() > 0 && ((String) v.getValue()).length() > a.getLength()))
            {
                cols.append(", ").append(a.getName());
                args.add(v.getValue());
            }
        }
        String marks = String.join(", ", java.util.Collections.nCopies(args.size(), "?"));
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement("INSERT INTO " + dictionary.getTable() + " (" + cols + ") VALUES (" + marks + ")"))
        {
            for (int i = 0; i < args.size(); i++)
                ps.setObject(i + 1, args.get(i));
            ps.executeUpdate();
        }
        return id;
    }

    /** the host keeps its synonym domains' values in SYNONYMDOMAIN too: where a registry names that object, the domains fill it
     * (their unique ids are negative, apart from the records' sequence; a value's id VALUEID is DOMAINID|MAXVALUE; its DESCRIPTION);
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
        boolean described = o.getAttribute("DESCRIPTION") != null;
        String sql = "INSERT INTO " + o.getTable() + " (" + o.getUniqueIDName() + ", DOMAINID, VALUE, MAXVALUE, DEFAULTS"
                + (described ? ", DESCRIPTION" : "") + (valueId ? ", VALUEID) VALUES (?, ?, ?, ?, ?, ?" : ") VALUES (?, ?, ?, ?, ?") + (described ? ", ?)" : ")");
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
                    if (described)
                        ps.setString(6, v[3]);
                    if (valueId)
                        ps.setString(described ? 7 : 6, d.getKey() + "|" + v[1]);
                    ps.executeUpdate();
                }
            }
        }
    }

    /** the host keeps its ALN domains' values in ALNDOMAIN: where a registry names that object, its alndomain lines fill it (with
     * negative unique ids, as the synonym domains'), each value with its id and its description where the object has one */
    private void fillAlnDomains(HostRegistry registry) throws SQLException
    {
        MboSetInfo o = registry.getObject("ALNDOMAIN");
        if (o == null || !o.isPersistent())
            return;
        boolean described = o.getAttribute("DESCRIPTION") != null;
        String sql = "INSERT INTO " + o.getTable() + " (" + o.getUniqueIDName() + ", DOMAINID, VALUE, VALUEID"
                + (described ? ", DESCRIPTION) VALUES (?, ?, ?, ?, ?)" : ") VALUES (?, ?, ?, ?)");
        long id = 0;
        try (java.sql.PreparedStatement ps = getSystemConnection().prepareStatement(sql))
        {
            for (Map.Entry<String, java.util.List<String[]>> d : registry.alnDomains.entrySet())
                for (String[] v : d.getValue())
                {
                    ps.setLong(1, --id);
                    ps.setString(2, d.getKey());
                    ps.setString(3, v[0]);
                    ps.setString(4, v[1]);
                    if (described)
                        ps.setString(5, v[2]);
                    ps.executeUpdate();
                }
        }
    }

    /** the host keeps its classifications in CLASSSTRUCTURE (a top one's path its id), each with itself as its ancestor at level 0 in CLASSANCESTOR, the
     * attributes of their specifications in CLASSSPEC and each attribute once in ASSETATTRIBUTE, with its data type
     * (ATTRIBUTE:DATATYPE, else ALN): where a registry names those objects, its classification lines fill them (with negative
     * unique ids, as the domains') */
    private void fillClassifications(HostRegistry registry) throws SQLException
    {
        long id = 0, attributeId = 0;
        java.util.Set<String> attributes = new java.util.HashSet<>();
        for (Map.Entry<String, java.util.List<String>> c : registry.classifications.entrySet())
        {
            id = insert(registry.getObject("CLASSSTRUCTURE"), id, Map.of("CLASSSTRUCTUREID", c.getKey(), "CLASSIFICATIONID", c.getKey(), "HIERARCHYPATH", c.getKey()));
            id = insert(registry.getObject("CLASSANCESTOR"), id, Map.of("CLASSSTRUCTUREID", c.getKey(), "ANCESTOR", c.getKey(), "HIERARCHYLEVELS", 0, "ANCESTORCLASSID", c.getKey(), "CLASSIFICATIONID", c.getKey()));
            for (String attribute : c.getValue())
            {
                String[] a = attribute.split(":");
                id = insert(registry.getObject("CLASSSPEC"), id, Map.of("CLASSSTRUCTUREID", c.getKey(), "ASSETATTRID", a[0]));
                if (attributes.add(a[0]))
                    attributeId = insert(registry.getObject("ASSETATTRIBUTE"), attributeId, Map.of("ASSETATTRID", a[0], "DATATYPE", a.length > 1 ? a[1] : "ALN"));
            }
        }
    }

    /** of two objects' declarations of one column (objects kept in one table), the first, or the longer text */
    private static String wider(String first, String other)
    {
        boolean texts = first.startsWith("VARCHAR(") && other.startsWith("VARCHAR(");
        return texts && Integer.parseInt(other.replaceAll("\\D", "")) > Integer.parseInt(first.replaceAll("\\D", "")) ? other : first;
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
