package psdi.zhybrid_ccmdbint_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

/**
 * Upgrade step that runs the configuration restore and drop when constructed.
 */
public class V721_04 extends XmlAutoUpgrade {
	/**
	 * <p>
	 * Constructor, runs the configuration restore and drop.
	 * </p>
	 * 
	 * @param conn The database connection
	 */
	public V721_04(Connection conn) throws Exception {
		// The superclass is set up with the connection before the restore and drop, which depends
		// on it.
		super(conn);
		// Constructing this class performs the database change; a failure propagates out of the
		// constructor and no object is created.
		runConfigRestoreAndDrop();
	}

	/**
	 * <p>
	 * Constructor, runs the configuration restore and drop.
	 * </p>
	 * 
	 * @param conn      The database connection
	 * @param dataMap   The upgrade parameters
	 * @param outStream The output stream
	 */
	public V721_04(Connection conn, HashMap dataMap, PrintStream outStream) throws Exception {
		super(conn, dataMap, outStream);
		runConfigRestoreAndDrop();
	}

	/**
	 * <p>
	 * Constructor, runs the configuration restore and drop.
	 * </p>
	 * 
	 * @param conn      The database connection
	 * @param outStream The output stream
	 */
	public V721_04(Connection conn, PrintStream outStream) throws Exception {
		super(conn, outStream);
		runConfigRestoreAndDrop();
	}

	/**
	 * Copyright notice.
	 */
	public static final String IBM_COPYRIGHT =
	"Licensed Materials - Property of Acme Widgets\n"
			+ "5724-W78\n"
			+ "(C) Copyright Acme Widgets 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";

}
