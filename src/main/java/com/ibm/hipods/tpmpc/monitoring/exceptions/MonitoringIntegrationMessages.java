/*
 * Holds the one monitoring-integration message as a java.util.ListResourceBundle, keyed by a
 * constant whose value is its own identifier. The pattern takes two arguments, which fill the pair
 * shown in parentheses.
 */
package com.ibm.hipods.tpmpc.monitoring.exceptions;

import java.util.ListResourceBundle;

/**
	Error/warn/info messages for monitoring integration
 **/
public class MonitoringIntegrationMessages
    extends ListResourceBundle {

    public static final String COPYRIGHT      =     
	      "Licensed Materials - Property of Northwind\n"
	    + "5724-W78\n"
	    + "(C) Copyright Northwind Ltd. 2010\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + " disclosure restricted by GSA ADP Schedule "
	    + "Contract with Northwind Ltd.";

    public static final String CLASS_NAME =
        "com.ibm.hipods.tpmpc.monitoring.exceptions.MonitoringIntegrationMessages";

	// Unique message identifier
	public static final String CTJZI1351E = "CTJZI1351E";

    public Object[][] getContents() {
        return contents;
    }

    /**
     * This table has a single row, so adding a message needs both a new key constant and a
     * matching row here.
     */
    private static final Object[][] contents = {
        { CTJZI1351E, "CTJZI1351E  MonitoringIntegration: The server ({0}, {1}) cannot be found" }
    };
}
