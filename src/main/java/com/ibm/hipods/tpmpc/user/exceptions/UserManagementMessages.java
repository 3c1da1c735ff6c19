/*
 * Provides user-management warning and error texts as a java.util.ListResourceBundle, each keyed
 * by a constant whose value is its own message identifier. Lookups go through the inherited
 * getString or getObject, which build a map from contents on first use.
 */
package com.ibm.hipods.tpmpc.user.exceptions;

import java.util.ListResourceBundle;

/**
	CTJZI1751-1756 Unique identifiers for UserManagement warn/errors
 **/
public class UserManagementMessages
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
        "com.ibm.hipods.tpmpc.user.exceptions.UserManagementMessages";

	// User Management CTJZI175xW/E

    public static final String CTJZI1756E= "CTJZI1756E";
    /**
     * Key order here and row order in contents do not matter, because ListResourceBundle finds
     * rows by key, not by position.
     */
    public static final String CTJZI1751W = "CTJZI1751W";
	public static final String CTJZI1752W = "CTJZI1752W";
    public static final String CTJZI1753W = "CTJZI1753W";
	public static final String CTJZI1754W = "CTJZI1754W";
    public static final String CTJZI1755W = "CTJZI1755W";

    public Object[][] getContents() {
        return contents;
    }

    /**
     * Only CTJZI1756E, CTJZI1753W and CTJZI1754W take an argument at {0}; the angle brackets
     * around it in CTJZI1756E are literal text.
     */
    private static final Object[][] contents = {   
        { CTJZI1756E, "CTJZI1756E  ERROR: Cloud role LDAP group <{0}> not found" }, 
        { CTJZI1751W, "CTJZI1751W Empty user groups!" },
        { CTJZI1752W, "CTJZI1752W LDAP Connection lost - attempting reconnect in 1 second" },
        { CTJZI1753W, "CTJZI1753W  Search did not find entry for {0}" },
        { CTJZI1754W, "CTJZI1754W  LOADING CLOUD CONFIG FROM LOCATION: {0}" },
        { CTJZI1755W, "CTJZI1755W LOADING CLOUD CONFIG FROM JAR INTERNAL PROPS FILE (external locations not found)" }
 
    };
}
