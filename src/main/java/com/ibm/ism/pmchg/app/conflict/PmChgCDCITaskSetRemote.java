/*
 * Remote interface for PmChgCDCITaskSet that adds nothing to MboSetRemote, so remote callers use
 * only the standard set operations.
 */
package com.ibm.ism.pmchg.app.conflict;

import psdi.mbo.MboSetRemote;

public interface PmChgCDCITaskSetRemote extends MboSetRemote {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 
	//nothing to do here
}
