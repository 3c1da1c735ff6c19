package psdi.cires.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

/**
 * Upgrade 18, loaded through XmlAutoUpgrade.
 */
public class V711e_18 extends XmlAutoUpgrade {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Creates new instance of V711e_18 upgrade class
	 * @param sql Connection
	 */
	public V711e_18(Connection sql) throws Exception{
		// No step of its own; all work comes from XmlAutoUpgrade.
		super(sql);
	}
	
	/**
	 * Creates new instance of V711e_18 upgrade class
	 * 
	 * @param sql Connection
	 * @param parms HashMap
	 * @param o PrintStream
	 */
	public V711e_18(Connection sql, HashMap parms, PrintStream o) throws Exception
	{
		// Passes the parameter map and output stream through unchanged.
		super(sql, parms, o);
	}
	
	/**
	 * Creates new instance of V711e_18 upgrade class
	 * 
	 * @param sql Connection
	 * @param o PrintStream
	 */
	public V711e_18(Connection sql, PrintStream o) throws Exception
	{
		super(sql, o);
	}

}
