package psdi.zhybrid_ccmdbint_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

/**
 * Upgrade step that runs the configuration restore and drop when constructed.
 */
public class V723_04 extends XmlAutoUpgrade {
    /**
     * <p>
     * Constructor, runs the configuration restore and drop.
     * </p>
     * 
     * @param conn
     *        The database connection
     */
    public V723_04(Connection conn) throws Exception {
        // Runs first so the superclass holds the connection before the restore and drop runs.
        super(conn);
        // The upgrade happens as a side effect of construction; creating a second instance runs it
        // again.
        runConfigRestoreAndDrop();
    }

    /**
     * <p>
     * Constructor, runs the configuration restore and drop.
     * </p>
     * 
     * @param conn
     *        The database connection
     * @param dataMap
     *        The upgrade parameters
     * @param outStream
     *        The output stream
     */
    public V723_04(Connection conn, HashMap dataMap, PrintStream outStream) throws Exception {
        // The map and stream must reach the superclass before the restore and drop, which runs
        // next.
        super(conn, dataMap, outStream);
        // Every overload ends with this same call, so the choice of constructor changes only what
        // the superclass receives.
        runConfigRestoreAndDrop();
    }

    /**
     * <p>
     * Constructor, runs the configuration restore and drop.
     * </p>
     * 
     * @param conn
     *        The database connection
     * @param outStream
     *        The output stream
     */
    public V723_04(Connection conn, PrintStream outStream) throws Exception {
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
