/*
 * Implemented by PmChgWOChangeSet; adds only a notice string constant to PlusPWOSetRemote, so
 * remote callers reach the inherited set methods under this type.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.plusp.app.workorder.PlusPWOSetRemote;

public interface PmChgWOChangeSetRemote extends PlusPWOSetRemote
{
    /**
     * Standard System Copyright include in every file.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
