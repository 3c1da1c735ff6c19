/*
 * Supplies the text of the node-deletion and operation-throttling messages as a
 * java.util.ListResourceBundle. Callers look up a pattern by one of the public key constants. Each
 * key's value equals its own name. Each pattern starts with its message identifier and may hold
 * placeholders such as {0}. Keys and contents rows must stay paired, or getString throws
 * MissingResourceException.
 */
package com.ibm.hipods.cloud.helper;

import java.util.ListResourceBundle;

public class CloudTPMHelperMessages
    extends ListResourceBundle {

    public static final String IBM_COPYRIGHT      =     
          "Licensed Materials - Property of Northwind\n"
        + "5724-W78\n"
        + "(C) Copyright Northwind Ltd. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule "
        + "Contract with Northwind Ltd.";

    /**
     * Matches this class's fully qualified name, which ResourceBundle.getBundle uses as the base
     * name to find it.
     */
    public static final String CLASS_NAME =
        "com.ibm.hipods.cloud.helper.CloudTPMHelperMessages";

    public static final String ERROR_CANNOT_DELETE_ONLINE_NODE = "ERROR_CANNOT_DELETE_ONLINE_NODE";
    public static final String ERROR_DELETE_FAILED="ERROR_DELETE_FAILED";
    public static final String MSG_DELETE_SUCCESSFUL = "MSG_DELETE_SUCCESSFUL";
    public static final String ERROR_NODE_NOT_FOUND = "ERROR_NODE_NOT_FOUND";
    public static final String MSG_DELETING_OFFLINE_NODE = "MSG_DELETING_OFFLINE_NODE";
    public static final String MSG_SKIPPING_ONLINE_NODE = "MSG_SKIPPING_ONLINE_NODE";
    public static final String MSG_OPERATIONS_LIMIT = "MSG_OPERATIONS_LIMIT";
    public static final String MSG_OPERATIONS_COUNT = "MSG_OPERATIONS_COUNT";
    public static final String MSG_OPERATION_SLEEP = "MSG_OPERATION_SLEEP";

    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is {key, pattern}, and a null in either cell makes the first lookup throw
     * NullPointerException. Formatting MSG_OPERATIONS_LIMIT with 5 gives "CTJZI1206I The current
     * operations limit is 5". In the last row, java.text.MessageFormat turns the doubled
     * apostrophe into a single one.
     */
    private static final Object[][] contents = {
        { ERROR_CANNOT_DELETE_ONLINE_NODE, "CTJZI1200W Node: {0} cannot be deleted. It is on line" }, 
        { ERROR_DELETE_FAILED,"CTJZI1201E Delete operation failed." },
        { MSG_DELETE_SUCCESSFUL, "CTJZI1202I Delete successfull" }, 
        { ERROR_NODE_NOT_FOUND, "CTJZI1203E The requested node {0} node was not found on TEMS" },
        { MSG_DELETING_OFFLINE_NODE, "CTJZI1204I {0} is offline. Deleting..." },
        { MSG_SKIPPING_ONLINE_NODE, "CTJZI1205I {0} is online. Skipping..." },
        { MSG_OPERATIONS_LIMIT, "CTJZI1206I The current operations limit is {0}" },
        { MSG_OPERATIONS_COUNT, "CTJZI1207I Found {0} server operations currently running" },
        { MSG_OPERATION_SLEEP, "CTJZI1208I We have more operations running then the limit. Let''s sleep for {0} milliseconds before we try again;" }        
    };
}
