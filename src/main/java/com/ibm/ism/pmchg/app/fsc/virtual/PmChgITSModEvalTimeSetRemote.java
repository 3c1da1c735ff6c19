/*
 * Remote interface for the evaluation-time dialog set; it declares no methods of its own and only
 * gives callers a NonPersistentMboSetRemote type for PmChgITSModEvalTimeSet.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface PmChgITSModEvalTimeSetRemote 
    extends NonPersistentMboSetRemote {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
        + "5725-E24\n"
        + "(C)Copyright Example Vendor 2007, 2012."
        + "\nAll Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

} // eof interface PmChgITSModEvalTimeSetRemote
