/*
 * Remote interface for the non-persistent evaluation-time dialog record; it declares no methods of
 * its own, so callers use only the operations inherited from NonPersistentMboRemote.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface PmChgITSModEvalTimeRemote 
    extends NonPersistentMboRemote {
    
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
        + "5725-E24\n"
        + "(C)Copyright Example Vendor 2007, 2012."
        + "\nAll Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

} // eof interface PmChgITSModEvalTimeRemote
