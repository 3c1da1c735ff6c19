package com.ibm.ism.pmsc.cr;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the customized CR specification MBO set. It extends the
 * MboSetRemote interface.
 */
public interface PmScCRSpecSetRemote extends MboSetRemote {

    public static final String COPYRIGHT = "Acme Software Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT Acme Software 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

    /**
     * Holds the literal text "PMSCITEMSPEC". Its pair below holds "PMSCPDSPEC". The two are kept
     * as separate literals, so changing one does not change the other.
     */
    public static final String ITEMSPEC = "PMSCITEMSPEC";

    public static final String PDSPEC = "PMSCPDSPEC";

}
