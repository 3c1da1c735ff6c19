package psdi.zhybrid_ccmdbint_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

/**
 * Upgrade step that runs the configuration restore and drop when constructed.
 */
public class V721_03 extends XmlAutoUpgrade {
    /**
     * <p>
     * Constructor, runs the configuration restore and drop.
     * </p>
     * 
     * @param conn
     *        The database connection
     */
    public V721_03(Connection conn) throws Exception {
        // The superclass constructor must finish first so the connection is set before the restore
        // and drop uses it; Java also requires super to be the first statement.
        super(conn);
        // The work happens during construction, so simply creating this object changes the
        // database; any exception it throws means no instance is returned.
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
    public V721_03(Connection conn, HashMap dataMap, PrintStream outStream) throws Exception {
        // The parameter map and output stream are handed to the superclass before the restore and
        // drop runs, so that step can use them.
        super(conn, dataMap, outStream);
        // Same work as the other constructors; every overload of this class runs it exactly once.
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
    public V721_03(Connection conn, PrintStream outStream) throws Exception {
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
