package com.ibm.ism.pmchg.app.change;

import psdi.mbo.MboSetRemote;

/**
 * This class is the remote interface for set entity class PmChgWoSwImgRln.
 * 
 */

public interface PmChgWoSwImgRlnSetRemote extends MboSetRemote
{
    /**
     * the common copyright String
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
