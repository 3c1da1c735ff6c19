// Stand-in for the host's upgrade script base of the common content: the host's upgrade script
// (psdi.script.AutoUpgradeTemplate) with the SQL helpers its scripts call.
package psdi.common_pmp;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import psdi.script.AutoUpgradeTemplate;

public class PMCOMParentV extends AutoUpgradeTemplate
{
    public PMCOMParentV(Connection con) throws Exception
    {
        super(con);
    }

    public PMCOMParentV(Connection con, PrintStream out) throws Exception
    {
        super(con, out);
    }

    public PMCOMParentV(Connection con, HashMap params, PrintStream out) throws Exception
    {
        super(con, params, out);
    }

    /** the SQL that gives the next value of a sequence: the stand-in takes every table's unique ids from its one sequence */
    public String getSequenceTextFor(String sequenceName)
    {
        return "NEXT VALUE FOR HOSTSEQ";
    }

    /** the first column of the query's first row, or "" where it has none */
    public String queryOneResult(String query)
    {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query))
        {
            String v = rs.next() ? rs.getString(1) : null;
            return v != null ? v : "";
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(query, e);
        }
    }

    public void executeSQL(String sql)
    {
        try (Statement st = con.createStatement())
        {
            st.execute(sql);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(sql, e);
        }
    }
}
