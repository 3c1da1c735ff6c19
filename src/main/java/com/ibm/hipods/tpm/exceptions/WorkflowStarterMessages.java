package com.ibm.hipods.tpm.exceptions;

import java.util.ListResourceBundle;

/**
 	CTJZI1801I - CloudCallbackServlet: TPM public key file request from {0}.
	CTJZI1802I - CloudCallbackServlet: serving keyfile from {0}.
	CTJZI1803I - CloudCallbackServlet: Recieved CreateHost request from {0}. IP={1} MAC={2} NETMASK={3} SERVER_TYPE={4} CONFIGSAN={5} isISCSI={6} WWPN={7}
	CTJZI1804I - CloudCallbackServlet: Rejecting TPM Request with non-numeric IP address.
	CTJZI1805I - CloudCallbackServlet: Rejecting TPM Request with invalid MAC address.
	CTJZI1806I - CloudCallbackServlet: Rejecting TPM Request with invalid WWPN.
	CTJZI1807I - CloudCallbackServlet: Rejecting TPM Request with non-numeric netmask.
	CTJZI1808I - CloudCallbackServlet: Executed workflow {0}. Deployment id is {1}
	CTJZI1809E - Cloud CallbackServlet: ERROR: keyfile(s) not found or not accessible {0}. Returning 404
	CTJZI1810E - CloudCallbackServlet: ERROR: Source IP address does not match requested IP address - aborting
	CTJZI1811E - CloudCallbackServlet: ERROR: Bad request parameters. Returning 400
	CTJZI1812E - CloudCallbackServlet: Error executing {0} workflow for server {1} / {2}
 **/
public class WorkflowStarterMessages
    extends ListResourceBundle {

    /**
     * Same notice text as the other message bundles.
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
     * Bundle base name for ResourceBundle.getBundle; keep it equal to the package and class name.
     */
    public static final String CLASS_NAME =
        "com.ibm.hipods.tpm.exceptions.WorkflowStarterMessages";

	// Cloud CallBackServlet error/warn/info, CTJZI18xxI-E
	public static final String CTJZI1801I = "CTJZI1801I";
	/**
	 * Each key equals its own message id, so the id stays the same whichever locale the text comes
	 * from.
	 */
	public static final String CTJZI1802I = "CTJZI1802I";
	public static final String CTJZI1803I = "CTJZI1803I";
	public static final String CTJZI1804I = "CTJZI1804I";
	public static final String CTJZI1805I = "CTJZI1805I";
	public static final String CTJZI1806I = "CTJZI1806I";
	public static final String CTJZI1807I = "CTJZI1807I";
	public static final String CTJZI1808I = "CTJZI1808I";
	public static final String CTJZI1809E = "CTJZI1809E";
	public static final String CTJZI1810E = "CTJZI1810E";
	public static final String CTJZI1811E = "CTJZI1811E";
	public static final String CTJZI1812E = "CTJZI1812E";

    /**
     * Hands the key and text pairs to ListResourceBundle, which reads this array when it builds
     * its table.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Argument indexes must match what callers pass: 1803 takes eight values, {0} to {7}, and 1812
     * takes three. Some texts have two spaces after the id and others have one, so formatted lines
     * do not all line up.
     */
    private static final Object[][] contents = {
        { CTJZI1801I, "CTJZI1801I  CloudCallbackServlet: TPM public key file request from {0}." },
        { CTJZI1802I, "CTJZI1802I  CloudCallbackServlet: serving keyfile from {0}." },
        { CTJZI1803I, "CTJZI1803I  CloudCallbackServlet: Recieved CreateHost request from {0}. IP={1} MAC={2} NETMASK={3} SERVER_TYPE={4} CONFIGSAN={5} isISCSI={6} WWPN={7}" },
        { CTJZI1804I, "CTJZI1804I CloudCallbackServlet: Rejecting TPM Request with non-numeric IP address." },
        { CTJZI1805I, "CTJZI1805I CloudCallbackServlet: Rejecting TPM Request with invalid MAC address." },
        { CTJZI1806I, "CTJZI1806I CloudCallbackServlet: Rejecting TPM Request with invalid WWPN." },
        { CTJZI1807I, "CTJZI1807I CloudCallbackServlet: Rejecting TPM Request with non-numeric netmask." },
        { CTJZI1808I, "CTJZI1808I  CloudCallbackServlet: Executed workflow {0}. Deployment id is {1}" },
        { CTJZI1809E, "CTJZI1809E  Cloud CallbackServlet: ERROR: keyfile(s) not found or not accessible {0}. Returning 404" },
        { CTJZI1810E, "CTJZI1810E CloudCallbackServlet: ERROR: Source IP address does not match requested IP address - aborting" },
        { CTJZI1811E, "CTJZI1811E CloudCallbackServlet: ERROR: Bad request parameters. Returning 400" },
        { CTJZI1812E, "CTJZI1812E  CloudCallbackServlet: Error executing {0} workflow for server {1} / {2}" }
    };
}
