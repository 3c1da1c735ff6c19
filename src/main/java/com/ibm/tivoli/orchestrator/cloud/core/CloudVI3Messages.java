/*
 * Maps keys to message patterns through java.util.ListResourceBundle for virtual-infrastructure
 * errors and progress notes. These cover datacenter, datastore, host, cluster, task, cloning,
 * network-adapter and resource-pool cases. Each key is a descriptive constant whose value matches
 * its name, and the CTJZI12xx identifier appears only at the start of the pattern text. A caller
 * fetches a pattern by key and, where it holds placeholders, formats it with arguments. Keys and
 * rows must stay paired one for one so no lookup misses.
 */
package com.ibm.tivoli.orchestrator.cloud.core;

import java.util.ListResourceBundle;

public class CloudVI3Messages
    extends ListResourceBundle {

    /**
     * Kept outside contents, so a bundle lookup never returns it.
     */
    public static final String COPYRIGHT      =     
          "Licensed Materials - Property of Northwind\n"
        + "5724-W78\n"
        + "(C) Copyright Northwind Ltd. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule "
        + "Contract with Northwind Ltd.";

    /**
     * Must match the fully qualified class name, since ResourceBundle.getBundle uses it to find
     * the class. Locale-specific texts would go in subclasses named with a locale suffix such as
     * _fr.
     */
    public static final String CLASS_NAME =
        "com.ibm.tivoli.orchestrator.cloud.core.CloudVI3Messages";

    public static final String ERROR_MSG_DATACENTER_NOT_FOUND = "ERROR_MSG_DATACENTER_NOT_FOUND";
    public static final String ERROR_MSG_DATASTORE_NOT_FOUND  = "ERROR_MSG_DATASTORE_NOT_FOUND";
    public static final String ERROR_MSG_HOST_NOT_FOUND       = "ERROR_MSG_HOST_NOT_FOUND";
    public static final String ERROR_MSG_UNABLE_TO_ADD_HOST   = "ERROR_MSG_UNABLE_TO_ADD_HOST";
    public static final String ERROR_MSG_CLUSTER_NOT_FOUND    = "ERROR_MSG_CLUSTER_NOT_FOUND";
    public static final String ERROR_MSG_EXCEPTION            = "ERROR_MSG_EXCEPTION";
    /**
     * The key keeps its mixed-case spelling, and lookups are case-sensitive, so callers must pass
     * it exactly as declared.
     */
    public static final String ERROR_MSG_HOST_Config_NOT_FOUND= "ERROR_MSG_HOST_Config_NOT_FOUND";
    public static final String ERROR_MSG_TASK_NOT_FOUND       = "ERROR_MSG_TASK_NOT_FOUND";
    public static final String ERROR_MSG_TASK_UNABLE_TO_CREATE = "ERROR_MSG_TASK_UNABLE_TO_CREATE";
    public static final String ERROR_CLONING                  = "ERROR_CLONING";
    public static final String UNABLE_TO_CREATE_CLONE_TASK    = "UNABLE_TO_CREATE_CLONE_TASK";
    public static final String UNABLE_TO_CONNECT_TO_URL       = "UNABLE_TO_CONNECT_TO_URL";
    public static final String WAIT_FOR_TASK_SUCCESS          = "WAIT_FOR_TASK_SUCCESS";
    public static final String ERROR_UNABLE_TO_FIND_VM_CONFIG = "ERROR_UNABLE_TO_FIND_VM_CONFIG";
    public static final String ERROR_MISSING_REQUIRED_PARAMETER= "ERROR_MISSING_REQUIRED_PARAMETER";
    public static final String ERROR_INVALID_UUID             = "ERROR_INVALID_UUID";
    public static final String ERROR_NO_VIRTUAL_DISK          = "ERROR_NO_VIRTUAL_DISK";
    public static final String ERROR_INVALID_IP               = "ERROR_INVALID_IP";
    public static final String ERROR_INVALID_NETMASK          = "ERROR_INVALID_NETMASK";
    public static final String ERROR_INVALID_MAC              = "ERROR_INVALID_MAC";
    public static final String MSG_CONFIGURING_NETWORK        = "MSG_CONFIGURING_NETWORK";
    public static final String ERROR_INSUFFICIENT_RESOURCE    = "ERROR_INSUFFICIENT_RESOURCE";
    public static final String ERROR_NO_PARENT_RESOURCE_POOL  = "ERROR_NO_PARENT_RESOURCE_POOL";
    
    /**
     * ListResourceBundle calls this on the first lookup and keeps the map it builds from the
     * returned pairs.
     */
    public Object[][] getContents() {
        return contents;
    }

    private static final Object[][] contents = {
        { ERROR_MSG_DATACENTER_NOT_FOUND , "CTJZI1251E  Datacenter {0} not found" }, 
        { ERROR_MSG_DATASTORE_NOT_FOUND  , "CTJZI1252E  Datastore {0} not found" }, 
        { ERROR_MSG_HOST_NOT_FOUND       , "CTJZI1253E  Host {0} not found" },
        { ERROR_MSG_UNABLE_TO_ADD_HOST   , "CTJZI1254E  Unable to add host {0}" }, 
        { ERROR_MSG_CLUSTER_NOT_FOUND    , "CTJZI1255E  Cluster {0} not found" }, 
        { ERROR_MSG_EXCEPTION            , "CTJZI1256E  Exception: {0}" },
        { ERROR_MSG_HOST_Config_NOT_FOUND, "CTJZI1257E Network configuration not found" },
        { ERROR_MSG_TASK_NOT_FOUND       , "CTJZI1258E  Task {0} not found" }, 
        { ERROR_MSG_TASK_UNABLE_TO_CREATE, "CTJZI1259E A request to create a new task has returned null." },
        { ERROR_CLONING                  , "CTJZI1260E Error in cloning..." },
        { UNABLE_TO_CREATE_CLONE_TASK    , "CTJZI1261E Unable to create clone task" },
        { UNABLE_TO_CONNECT_TO_URL       , "CTJZI1262E  Unable to connect to url: {0}" },
        { WAIT_FOR_TASK_SUCCESS          , "CTJZI1263I cloudvi3 SessionManager waitForTask Success" },
        { ERROR_UNABLE_TO_FIND_VM_CONFIG , "CTJZI1264E Not able to find Virtual Machine Configuration information" },
        { ERROR_MISSING_REQUIRED_PARAMETER , "CTJZI1265E {0} is a required parameter!" },
        { ERROR_INVALID_UUID                             , "CTJZI1266E  Invalid UUID: {0}" },
        { ERROR_NO_VIRTUAL_DISK                          , "CTJZI1267E No virtual disk found !" },
        { ERROR_INVALID_IP                               , "CTJZI1268E  Invalid IP address provided for network adapter {0}" },
        { ERROR_INVALID_NETMASK                          , "CTJZI1269E  Invalid netmask provided for network adapter {0}" },
        { ERROR_INVALID_MAC                              , "CTJZI1270E  Invalid MAC address provided for network adapter {0}" },
        { MSG_CONFIGURING_NETWORK                        , "CTJZI1271I  Configuring network adapter {0} with MAC adapter {1} and network {2} controllerKey : {3}" },
        { ERROR_INSUFFICIENT_RESOURCE                    , "CTJZI1272E Insufficient resource in parent pool" },
        { ERROR_NO_PARENT_RESOURCE_POOL                  , "CTJZI1273E No Parent Resource pool found" }
    };
}
