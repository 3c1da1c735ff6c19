/*
 * Content upgrade step gated on the APP.SOFTWAREIMAGE classification. deployContent queries the
 * classification table and asks for deployment when no row comes back or when the query fails,
 * printing the failure to out. The con and out fields come from XmlAutoUpgradeContent.
 */
package psdi.cires.en;

import com.ibm.ism.pmcom.script.XmlAutoUpgradeContent;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class V711e_29 extends XmlAutoUpgradeContent {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public V711e_29(Connection conn) throws Exception{
		super(conn);
	}

	public V711e_29(Connection conn, HashMap hashmap, PrintStream printstream)throws Exception
	{
		super(conn, hashmap, printstream);
	}

	public V711e_29(Connection conn, PrintStream ps)throws Exception
	{
		super(conn, ps);
	}
	
	// Content is deployed only if the classification is not there yet, or if the check fails
	@Override
	protected boolean deployContent(){
		Statement s = null;
		ResultSet rs = null;
		boolean installContent=false;
		
		try{
			s = con.createStatement();
			rs = s.executeQuery("select classificationid from classification where CLASSIFICATIONID in 'APP.SOFTWAREIMAGE'");
			// No matching row means the classification is missing, so installContent turns true.
			if (!rs.next()){
				installContent=true;
			}
			rs.close();
			s.close();
			// Nulling s keeps the finally block from closing it twice. rs is closed again there, a
			// no-op under JDBC.
			s=null;
			return installContent;
		}catch (Exception r){
				r.printStackTrace(out);
				return true;
		}
		finally{
			if (rs!=null){
				try{rs.close();}catch(Exception e){};
			}
			if (s!=null){
				try{s.close();}catch(Exception e){};
			}
		}
	}

}
