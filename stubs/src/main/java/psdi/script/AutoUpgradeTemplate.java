// Stand-in for the host's upgrade script base, which its database update tool runs: the tool makes a
// script with a JDBC connection (in the longer forms also the map of its folders and a print stream, else
// System.out), and making it runs it: init() names its script file, then process() runs that file's SQL
// statements (SCRIPT.sql beside the script's class, statements ended by ';'). runConfigRestoreAndDrop()
// puts back the configuration saved before the upgrade and drops the saved copy: the stand-in's tables
// come from the registry, so there is nothing left to configure, and a saved copy of table T is the
// table SAVED_T.
package psdi.script;

import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoUpgradeTemplate
{
    /** the prefix of a table that holds the saved rows of the table named by the rest of its name */
    public static final String SAVED_PREFIX = "SAVED_";

    protected Connection con;
    protected PrintStream out;
    protected HashMap params;
    protected String scriptFileName;

    public AutoUpgradeTemplate(Connection con) throws Exception
    {
        this(con, null, null);
    }

    public AutoUpgradeTemplate(Connection con, PrintStream out) throws Exception
    {
        this(con, null, out);
    }

    public AutoUpgradeTemplate(Connection con, HashMap params, PrintStream out) throws Exception
    {
        this.con = con;
        this.params = params != null ? params : new HashMap();
        this.out = out != null ? out : System.out;
        init();
        process();
    }

    /** names the script file after the class */
    protected void init() throws Exception
    {
        scriptFileName = getClass().getSimpleName();
    }

    /** runs the statements of the script file */
    protected void process() throws Exception
    {
        String sql;
        try (InputStream in = getClass().getResourceAsStream(scriptFileName + ".sql"))
        {
            if (in == null)
            {
                out.println("No script " + scriptFileName + ".sql");
                return;
            }
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement st = con.createStatement())
        {
            for (String s : sql.split(";"))
                if (!s.trim().isEmpty())
                    st.execute(s.trim());
        }
        out.println("Ran " + scriptFileName + ".sql");
    }

    /** puts the saved rows back into their tables, by the saved copy's columns, and drops the saved copies */
    public void runConfigRestoreAndDrop() throws SQLException
    {
        List<String> saved = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME LIKE ? ESCAPE '!'"))
        {
            ps.setString(1, SAVED_PREFIX.replace("_", "!_") + "%");
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                    saved.add(rs.getString(1));
            }
        }
        for (String copy : saved)
        {
            String table = copy.substring(SAVED_PREFIX.length());
            StringBuilder cols = new StringBuilder();
            try (ResultSet rs = con.getMetaData().getColumns(null, null, copy, null))
            {
                while (rs.next())
                    cols.append(cols.length() == 0 ? "" : ", ").append(rs.getString("COLUMN_NAME"));
            }
            try (Statement st = con.createStatement())
            {
                int rows = st.executeUpdate("INSERT INTO " + table + " (" + cols + ") SELECT " + cols + " FROM " + copy);
                st.execute("DROP TABLE " + copy);
                out.println("Restored " + rows + " rows of " + table);
            }
        }
    }
}
