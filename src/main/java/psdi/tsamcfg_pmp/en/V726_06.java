/*
 * Makes an upgrade step conditional: process asks deployContent whether the database's base
 * language is EN, and only then runs the base class's process followed by runConfigRestoreAndDrop;
 * otherwise it prints a notice to out. A failing check counts as a yes.
 */
package psdi.tsamcfg_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class  V726_06 extends XmlAutoUpgrade {
	
	public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * Constructors only pass arguments to the base class; the work waits for process so the
	 * language check can gate it.
	 */
	public V726_06(Connection con) throws Exception {
		super(con);
	}
	
	public V726_06(Connection con, HashMap params, PrintStream out) throws Exception {
		super(con, params, out);
	}
	
	public V726_06(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}


	@Override
	protected void process() throws Exception {

		if (deployContent()) {
			super.process();
			runConfigRestoreAndDrop();
		} else {
			out.println("Optional content not loaded");
		}

	}
	
	// true when the base language is EN
	protected boolean deployContent() {
		
		Statement s = null;
		ResultSet rs = null;
		boolean installContent = false;
		try {
		   s = con.createStatement();
		   // Matches only the row naming EN as base language; with a base language of, say, FR,
		   // rs.next() is false, installContent stays false and process prints the notice instead.
		   rs = s.executeQuery("select * from maxvars where varname ='BASELANGUAGE' and varvalue='EN'");
		   if (rs.next()) {
			   installContent = true;
		   }
		   rs.close();
		   s.close();
		   s = null;
		   return installContent;

	    } catch (Exception any) {
	       // The stack trace goes to the inherited out stream, the same one process writes its
	       // notice to.
	       any.printStackTrace(out);
	       return true; // install anyway when the check fails
	    } finally {
	       try { if (rs != null) { rs.close(); } } catch (Exception n) {}
	       try { if (s != null)  { s.close();  } } catch (Exception n) {}
	    }
	}	
	
}
