/*
 * Runs an XmlAutoUpgrade step that first checks maxvars for the base language and only then calls
 * the superclass processing and runConfigRestoreAndDrop, in that order; otherwise it only prints a
 * message.
 */
package psdi.zhybrid_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class V726_06 extends XmlAutoUpgrade {

	public V726_06(Connection con) throws Exception {
		super(con);
	}
	
	public V726_06(Connection con, HashMap dirs, PrintStream out) throws Exception {
	    super(con, dirs, out);
    }
	
	public V726_06(final Connection dbcon, final PrintStream out) throws Exception {
		super(dbcon, out);
	}
	
	/**
	 * Loads the content and restores the configuration only when the base language is English.
	 */
	@Override
	protected void process() throws Exception {		
		if (this.deployContent()){
			super.process();	
			// Reached only if super.process() returned without throwing.
			this.runConfigRestoreAndDrop();
		} else {
			this.out.println("Optional content not loaded");
		}
	}
	
    /**
     * Returns true when the base language is English, or when the check itself fails.
     */
    protected boolean deployContent() {
        Statement stmt = null;
        ResultSet rs = null;
        boolean installContent = false;
        try {
            stmt = con.createStatement();
            // The row's columns are never read, so this query only tests whether a matching row
            // exists.
            rs = stmt.executeQuery("select * from maxvars where varname ='BASELANGUAGE' and varvalue='EN'");
            if(rs.next()) {
                installContent = true;
            }
            rs.close();
            stmt.close();
            stmt = null;
        }
        catch(Exception ex) {
            // The stack trace goes to the upgrade's own output stream, not to standard error.
            ex.printStackTrace(out);
            installContent = true;
        }finally {
            // On the normal path rs was already closed, so it is closed again here with any error
            // ignored; stmt was set to null, so it is skipped.
            if(rs != null)
                try { rs.close(); } catch(Exception ignored) { }
            if(stmt != null) {
                try { stmt.close(); } catch(Exception ignored) { }
            }
        }
        return installContent;
    }

}
