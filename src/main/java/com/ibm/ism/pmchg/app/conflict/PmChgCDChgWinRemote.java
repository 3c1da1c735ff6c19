/*
 * Remote view of PmChgCDChgWin with no members of its own, so remote callers reach only the
 * inherited status contract.
 */
package com.ibm.ism.pmchg.app.conflict;

public interface PmChgCDChgWinRemote extends PmChgConflictDetectionRemote {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 
	//nothing to do here
}
