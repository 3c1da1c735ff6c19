package com.ibm.ism.pmzhb.was.script;

/**
 * Constants for script handling
 */
public class ScriptConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-W78\n(C) Copyright Northwind Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";
    
    /** Handle script parameter file */
    public static final String SCRIPT_PARAM_FILE_NAME_SUFFIX = "_script.params";
    public static final String SCRIPT_PARAM_FILE_REMOTE_DIR = "/tmp/Northwind/TSAM";

    /** Handle script result file */
    public static final String SCRIPT_RESULTS_FILE_NAME_SUFFIX = "_script.results";
    public static final String SCRIPT_MESSAGE_FILE_NAME_SUFFIX = "_script.messages";
    public static final String SCRIPT_LOG_FILE_NAME_SUFFIX = "_script.log";
    public static final String SCRIPT_OUTPUT_REMOTE_DIR = "/tmp/Northwind/TSAM";
    public static final String SCRIPT_REMOTE_DIR = "/tmp/Northwind/TSAM";

    /** Handle script result key RC */
    public static final String SCRIPT_RESULTS_KEY_RC = "RC";
    public static final String SCRIPT_RESULTS_VALUE_RC = "0";

    /** Backendless mode */
    public static final String SCRIPT_PARAM_BACKENDLESS_MODE = "backendless_mode";

    /** Script message param delimiter */
    public static final String SCRIPT_MESSAGE_PARAM_DELIMITER = " + ";

    /** SSH options to disable strict host key checking */
    public static final String SCRIPT_PROCESSOR_IMPL_SSH_OPTIONS = "-o StrictHostKeyChecking=no -o BatchMode=yes";

    /** Default scp command */
    public static final String SCRIPT_PROCESSOR_IMPL_SCP_EXECUTABLE_DEFAULT = "scp " + SCRIPT_PROCESSOR_IMPL_SSH_OPTIONS;

    /** Default ssh command */
    public static final String SCRIPT_PROCESSOR_IMPL_SSH_EXECUTABLE_DEFAULT = "ssh "
        + SCRIPT_PROCESSOR_IMPL_SSH_OPTIONS;

}
