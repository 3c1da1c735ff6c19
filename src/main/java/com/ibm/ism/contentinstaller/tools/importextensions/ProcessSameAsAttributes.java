/*
 * Propagates new and changed attribute definitions through object inheritance and same-as links in
 * the config tables. executeSQL runs a fixed sequence of statements on one Statement. It flags
 * object and attribute config rows missing from the live MAXOBJECT/MAXATTRIBUTE tables as new
 * ('I'), copies new parent attributes to extending objects through insertNewAttribute, and adds
 * view column rows. It then copies length, type and scale from same-as source attributes and
 * derives object CHANGED flags from the attribute flags. Each later statement reads flags set by
 * an earlier one, so their order matters; both processObject overloads run it only when the
 * import's databaseType is 0 and throw otherwise.
 */
package com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.ImportExtension;
import com.ibm.ism.contentinstaller.tools.ImportObject;
import com.ibm.ism.contentinstaller.tools.ImportSAXObject;
import com.ibm.ism.contentinstaller.tools.model.Processable;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Element;

public class ProcessSameAsAttributes implements ImportExtension {

    public  ProcessSameAsAttributes()
    {
    }

    /**
     * Entry point for DOM-based imports; the element and mode are not read, because each call
     * processes the whole config database and returns true once every statement has run.
     */
    public boolean processObject(Connection con, PrintStream log, Element e,
            int mode) throws Exception {
        if (ImportObject.databaseType == 0) {
            executeSQL(con, log);
            return true;
        }
        throw new Exception("Not supported on this database type");
    }
    
    /**
     * Copies each attribute flagged 'I' onto every object whose EXTENDSOBJECT names the
     * attribute's object, unless that extending object already has an attribute of the same name.
     * The select lists its columns in the same order as the insert, so column i of a result row
     * binds parameter i; ATTRIBUTENO is the one value recomputed instead of copied.
     */
    private void insertNewAttribute(Connection con) throws SQLException {
    	Statement stmt = null;
    	ResultSet resSet = null;
    	PreparedStatement pStmt = null;
    	try {
    		//Copy new attributes of parent objects to extending objects that do not have them yet
    		stmt = con.createStatement(); 
    		pStmt = con.prepareStatement("insert into MAXATTRIBUTECFG ( "
    				+ "OBJECTNAME , ATTRIBUTENAME , ALIAS , AUTOKEYNAME , ATTRIBUTENO , "
    				+ "CANAUTONUM ,  COLUMNNAME , DOMAINID ,EAUDITENABLED , ENTITYNAME , "
    				+ "ESIGENABLED , ISLDOWNER , ISPOSITIVE , LENGTH , MAXTYPE , MUSTBE , "
    				+ "REQUIRED , PERSISTENT , REMARKS , SAMEASATTRIBUTE , SAMEASOBJECT , "
    				+ "SCALE , TITLE , USERDEFINED , CHANGED , SEARCHTYPE , MLSUPPORTED , "
    				+ "MLINUSE , HANDLECOLUMNNAME , "
    				+ "RESTRICTED, LOCALIZABLE, DEFAULTVALUE, MAXATTRIBUTEID  ) values "
    				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    		// The copied row takes the extending object's name for OBJECTNAME and ENTITYNAME,
    		// stays flagged 'I', and gets a fresh id from MAXATTRIBUTECFGSEQ. When the parent
    		// attribute has no same-as link it is pointed back at the parent, e.g. parent
    		// ASSET.STATUS with null links gets SAMEASOBJECT ASSET and SAMEASATTRIBUTE STATUS.
    		resSet = stmt.executeQuery(" select MAXOBJECTCFG.OBJECTNAME as objectname, "
    				+ "ATTRIBUTENAME , ALIAS , AUTOKEYNAME , ATTRIBUTENO , "
    				+ "CANAUTONUM ,  COLUMNNAME ,  DOMAINID , " 
    				+ "MAXATTRIBUTECFG.EAUDITENABLED as EAUDITENABLED, MAXOBJECTCFG.OBJECTNAME as ENTITYNAME, "
    				+ "ESIGENABLED, ISLDOWNER, ISPOSITIVE , LENGTH , MAXTYPE , MUSTBE , "
    				+ "REQUIRED, MAXATTRIBUTECFG.PERSISTENT as PERSISTENT, REMARKS , "
    				
    				+ "coalesce(sameasattribute, attributename) as SAMEASATTRIBUTE, "
    				+ "coalesce(sameasobject, MAXATTRIBUTECFG.OBJECTNAME) as SAMEASOBJECT, "
    				
    				+ "SCALE , TITLE , maxattributecfg.USERDEFINED as USERDEFINED,"
    				+ "'I' as CHANGED,SEARCHTYPE , MLSUPPORTED , "
    				+ "MLINUSE , HANDLECOLUMNNAME , RESTRICTED, LOCALIZABLE, "
    				+ "DEFAULTVALUE, NEXTVAL FOR MAXATTRIBUTECFGSEQ as MAXATTRIBUTEID "
    				+ "from MAXATTRIBUTECFG , MAXOBJECTCFG "
    				+ "where MAXATTRIBUTECFG.CHANGED = 'I'"
    				+ "and  MAXATTRIBUTECFG.OBJECTNAME = MAXOBJECTCFG.EXTENDSOBJECT "
    				+ "and MAXOBJECTCFG.OBJECTNAME not in "
    				+ "(select b.objectname from maxattributecfg b "
    				+ "where MAXATTRIBUTECFG.attributename = b.attributename )");
    		// The column count comes from the query, so the select list must stay the same length
    		// and order as the insert's placeholders.
    		ResultSetMetaData resSetMeta = resSet.getMetaData();
    		int columnCount = resSetMeta.getColumnCount();
    		while (resSet.next()) {
    			pStmt.clearParameters();
    			for (int i=1; i<=columnCount; i++) {
    				// The number is looked up per row after earlier rows were inserted, so two
    				// attributes copied onto the same object get consecutive numbers, e.g. 13 then
    				// 14 when its highest was 12.
    				if ("attributeno".equalsIgnoreCase(resSetMeta.getColumnName(i))) {
    					pStmt.setInt(i, getMaxAttributeNo(con, resSet.getString("ObjectName")));
    				} else {
    					// Every other value, whatever its SQL type, is bound as a string.
    					pStmt.setString(i, resSet.getString(i));
    				}
    			}
    			pStmt.execute();
    		}
    	} catch (SQLException sqle) {
    		System.out.println("Fail to execute insert statement");
    		throw sqle;
    	} finally {
    		if (pStmt != null) {
    			pStmt.close();
    		}
    		if (stmt != null) {
    			stmt.close();
    		}
    		if (resSet !=null) {
    			resSet.close();
    		}
    	}
    }
    
    /**
     * Returns one more than the object's highest ATTRIBUTENO, e.g. 13 when its attributes run up
     * to 12. For an object with no attribute rows max() yields SQL NULL, which getInt reads as 0,
     * so the result is 0.
     */
    private int getMaxAttributeNo(Connection con, String objectName) throws SQLException {
    	int maxattrNo = 0;
    	PreparedStatement stmt = null;
    	ResultSet res = null;
    	try {
            stmt = con.prepareStatement("select max(attributeno)+1 from maxattributecfg "
                                    + "where objectname = ?");
            stmt.setString(1, objectName);
            res = stmt.executeQuery();
            if (res.next()) {
            	maxattrNo = res.getInt(1);
            } 
    	} catch (SQLException sqle) {
    		throw sqle;
    	} finally {
    		if (res != null) {
    			res.close();
    		}
    		if (stmt != null) {
    			stmt.close();
    		}
    	}
    	System.out.println("Max attributeno [Object Name:"+objectName+"]: "+maxattrNo);
        return maxattrNo;
    }

	@Override
	public boolean processObject(Connection con, PrintStream log, Processable o, int mode)
			throws Exception {
		// Same behavior as the DOM overload for parsed-model input; the Processable itself is not
		// read.
		if (ImportSAXObject.databaseType == 0) {
			executeSQL(con, log);
			return true;
		}
		throw new Exception("Not supported on this database type");
	}
	
	/**
	 * Runs every step on the caller's connection without committing; a failing statement has its
	 * message and stack trace written to log and is rethrown, leaving earlier statements' effects
	 * to the caller's transaction handling.
	 */
	public void executeSQL(Connection con, PrintStream log) throws Exception {
		Statement stmt = null;
	    try  {
	    	stmt = con.createStatement();
	    	stmt.execute(//Mark object config records that do not exist in the target db as new
                	"update maxobjectcfg b " +
                	"set changed = 'I' " +
                	"where changed != 'N' " +
                	"and objectname not in " +
                	"(select objectname from maxobject a where a.objectname = b.objectname)");
        
	    	// Same rule for attributes: a config attribute with no live attribute of the same
	    	// object and name becomes 'I', while rows flagged 'N' keep their flag.
	    	stmt.execute("update maxattributecfg b " +
            	"set changed = 'I' " +
            	"where changed != 'N' " +
            	"and attributename not in " +
            	"(select attributename from maxattribute a where a.objectname = b.objectname and a.attributename = b.attributename)");

	    	// Must follow the two updates above, since it copies only attributes already flagged
	    	// 'I', and must precede the view column insert, which reads the copied rows.
	    	insertNewAttribute(con);
	    	
	    	// Adds a view column row for each new attribute with a column on an object that
	    	// extends an object with new attributes, naming the child's entity as the view and the
	    	// parent's entity as the table; NOT EXISTS skips view/column pairs already present, so
	    	// a rerun adds no duplicates.
	    	stmt.execute("insert into maxviewcolumncfg (viewname, tablename, viewcolumnname, tablecolumnname, changed, maxviewcolumnid ) " +
                	"select maxobjectcfg.entityname as viewname, " +
                	"(select parent.entityname from maxobjectcfg as child, " +
                	"maxobjectcfg as parent where child.objectname = maxattributecfg.objectname and " +
                	"parent.objectname = child.extendsobject) as tablename, " +
                	"maxattributecfg.columnname as viewcolumnname, " +
                	"maxattributecfg.columnname as tablecolumnname, " +
                	"maxattributecfg.changed as changed, " +
                	"nextval for maxviewcolumncfgseq from maxattributecfg, maxobjectcfg " +
                	"where maxattributecfg.changed = 'I' " +
                	"and columnname is not null " +
                	"and maxattributecfg.objectname in " +
                	"(select objectname from maxobjectcfg where extendsobject in (select distinct objectname from maxattributecfg where changed = 'I'))  " +
                	"and maxobjectcfg.objectname = maxattributecfg.objectname " +
                 	"AND NOT EXISTS (SELECT * FROM maxviewcolumncfg WHERE maxobjectcfg.entityname = maxviewcolumncfg.viewname AND " +
                 	"maxattributecfg.columnname = maxviewcolumncfg.viewcolumnname)");
           
	    	//Mark objects that received new attributes
	    	stmt.execute("update maxobjectcfg set changed = 'A' where (changed is null or changed != 'I') and objectname in" +
	    	    " (select objectname from maxattributecfg where changed = 'I')");
	    	
	    	// The same-as statements next copy LENGTH, MAXTYPE and SCALE from the attribute named
	    	// by SAMEASOBJECT/SAMEASATTRIBUTE, only when that source row's CHANGED is set to
	    	// something other than 'N' or 'I'; targets with searchtype NONE become 'Y', all others
	    	// 'D'.
	    	System.out.println("New Attribute processed successfully...");
            
        	// Handle same as
	    	stmt.execute("update maxattributecfg a "
	    			+ "set a.CHANGED = 'Y', "
	    			+ "a.LENGTH = (select b.LENGTH from maxattributecfg b where a.sameasattribute = b.attributename and a.sameasobject = b.objectname), "
	    			+ "a.MAXTYPE = (select b.MAXTYPE from maxattributecfg b where a.sameasattribute = b.attributename and a.sameasobject = b.objectname), "
	    			+ "a.SCALE = (select b.SCALE from maxattributecfg b where a.sameasattribute = b.attributename and a.sameasobject = b.objectname) "
	    			+ "where a.searchtype = 'NONE' and "
	    			+ "a.sameasattribute in (select b.attributename from maxattributecfg b where a.sameasattribute = b.attributename and "
	    			+ "a.sameasobject = b.objectname and b.changed not in ('N', 'I') )"); 
		
			// Handle same as 
			stmt.execute("update maxattributecfg a "
					+ "set a.CHANGED = 'D', "
					+ "a.LENGTH = (select b.LENGTH from maxattributecfg b where a.sameasattribute = b.attributename and a.sameasobject = b.objectname), "
					+ "a.MAXTYPE = (select b.MAXTYPE from maxattributecfg b where a.sameasattribute = b.attributename and a.sameasobject = b.objectname), "
					+ "a.SCALE = (select b.SCALE from maxattributecfg b where a.sameasattribute = b.attributename and a.sameasobject = b.objectname) "
					+ "where a.searchtype != 'NONE' and "
					+ "a.sameasattribute in (select b.attributename from maxattributecfg b where a.sameasattribute = b.attributename and "
					+ "a.sameasobject = b.objectname and b.changed not in ('N', 'I') )");
			// Attributes of objects listed in MAXVIEWCFG go from 'D' back to 'A', so a view only
			// gets the lighter attribute-change flag.
			stmt.execute("update maxattributecfg set CHANGED = 'A' Where CHANGED = 'D' and OBJECTNAME in (select VIEWNAME from MAXVIEWCFG where MAXATTRIBUTECFG.OBJECTNAME = MAXVIEWCFG.VIEWNAME)");
			
			//Update object change flag for attribute changes
			stmt.execute("update maxobjectcfg set CHANGED = 'A' where objectname in (select b.objectname from maxattributecfg b where objectname = b.objectname and b.CHANGED in ('Y','A'))");
			// Runs after the 'A' update, so an object holding both a 'D' attribute and a 'Y' or
			// 'A' attribute ends as 'M'.
			stmt.execute("update maxobjectcfg set CHANGED = 'M' where objectname in (select b.objectname from maxattributecfg b where objectname = b.objectname and b.CHANGED in ('D'))");
	    	System.out.println("Existing Attribute processed successfully...");
	    
	    } catch (SQLException sqle) {
	    	// The failure is written to the import log and also rethrown so the caller stops.
	    	log.println("SQL Exception: "+sqle.getMessage());
	        sqle.printStackTrace(log);
	        throw sqle;
	    } finally {
	    	// An error while closing is ignored so it cannot replace an exception already being
	    	// thrown.
	    	try {
		    	if (stmt != null ) {
		    	    stmt.close();
		    	}
	    	} catch (SQLException sqle) {/* Ignore */}
	    }
	}

}
