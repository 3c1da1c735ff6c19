package com.ibm.hipods.cloud.helper;

import com.ibm.tivoli.orchestrator.de.engine.WorkflowExecutionLogger;
import com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement;
import com.thinkdynamics.kanaha.datacentermodel.ResourceType;
import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

public class UpgradeHelper {
    /**
     * Magic marker in maxvars table. If this exists, we have run this process and don't have to
     * again.
     */
    private static final String PMZHB72_UPGRADE = "PMZHB72UPGRADE";
    
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * Determines if the Cloud image lib plug in is installed Result is based on existence of the
     * max var DBIL_PMP
     * 
     * @return "true" if installed, "false" if not
     * @throws SQLException
     */
    public static String isImageLibPMPInstalled() throws SQLException {
        // Returns the result as the string "true" or "false".
        boolean isInstalled = false;
        
        // Get a connection
        Connection conn = ConnectionManager.getConnection();
        try {
            isInstalled = checkMaxvarExists(conn, "DBIL_PMP");
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        return Boolean.toString(isInstalled);
    }
    
    /**
     * Reports if this is a migration, based on existence of the max var PMZHB72UPGRADE. If the max
     * var does not exist, then we have not done this migration and it is created.
     * 
     * @return "true" if the max var already existed, "false" otherwise
     * @throws SQLException
     */
    public static String didMigrate() throws SQLException {
        // Checks and sets the marker in one call: the first run returns "false" and inserts the
        // marker, every later run returns "true". Two callers at once can both see it missing and
        // both try the insert.
        boolean didMigrate = false;
        // Get a connection
        Connection conn = ConnectionManager.getConnection();
        try {
            didMigrate = checkMaxvarExists(conn, PMZHB72_UPGRADE);
            if (!didMigrate) {
                setMaxVar(conn, PMZHB72_UPGRADE, "1");
                conn.commit();
            }
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        return Boolean.toString(didMigrate);
    }
    
    /**
     * Divides the CPU requirements of the VST by ten, if they exist.
     * 
     * @throws SQLException
     */
    public static void fixVST(String vstID) throws SQLException {
        // A null or empty id is a no-op; any other non-numeric id makes parseInt throw.
        if (vstID == null || "".equals(vstID)) {
            return;
        }
        Connection conn = ConnectionManager.getConnection();
        // Parsed after the connection is taken but outside the try, so a NumberFormatException
        // here skips the closeConnection in the finally.
        int vstIDInt = Integer.parseInt(vstID);
        
        try {
            // Get all ResourceRequirements for this VST
            Collection rreqs = ResourceRequirement.findByVirtualServerTemplate(conn, vstIDInt);
            for (Iterator iter = rreqs.iterator(); iter.hasNext();) {
                ResourceRequirement rreq = (ResourceRequirement)iter.next();
                // Only CPU requirements are scaled; others are left as they are.
                if (rreq.getResourceType() == ResourceType.CPU.getId()) {
                    double size = rreq.getSize();
                    // For example, 20 becomes 2.0. Each run divides again, so repeat calls on the
                    // same VST keep shrinking it.
                    double newSize = size / 10;
                    WorkflowExecutionLogger.debug("Setting CPU from " + size + " to " + newSize
                        + " on VST id" + vstIDInt + "");
                    rreq.setSize(newSize);
                    rreq.update(conn);
                }
            }
            // All updated requirements commit together, after the loop.
            conn.commit();
        }
        // close connections on exit
        finally {
            ConnectionManager.closeConnection(conn);
        }
    }
    
    /**
     * Returns true if max var exists.
     * 
     * @param conn
     *            An open connection to a database
     * @param maxvar
     *            The value to lookup
     * @return true if and only if maxvar exists
     * @throws SQLException
     */
    private static boolean checkMaxvarExists(Connection conn, String maxvar) throws SQLException {
        Statement stmt = null;
        boolean result;
        try {
            stmt = conn.createStatement();
            ResultSet resultSet = null;
            try {
                // The name is placed straight into the SQL, so a name holding a quote breaks the
                // query. True if at least one row exists.
                resultSet = stmt.executeQuery("select * from maxvars where varname='" + maxvar + "'");
                result = resultSet.next();
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return result;
    }
    
    /**
     * Sets max var to value.
     * 
     * @param conn
     *            An open database connection
     * @param maxvar
     *            the max var to set
     * @param value
     *            the value to set it to
     * @throws SQLException
     */
    private static void setMaxVar(Connection conn, String maxvar, String value) throws SQLException {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            // The id comes from maxvarsseq. The caller must commit; nothing is committed here.
            stmt.executeUpdate("insert into maxvars (varname, varvalue, maxvarsid) "
                + "values ('" + maxvar + "', '" + value + "', nextval for maxvarsseq)");
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
