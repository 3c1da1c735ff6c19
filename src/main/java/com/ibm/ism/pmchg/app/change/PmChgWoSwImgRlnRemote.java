/*
 * Remote interface for PmChgWoSwImgRln records, adding only a notice constant to MboRemote.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.mbo.MboRemote;

/**
 * This class is the remote interface for entity class PmChgWoSwImgRln.
 *
 */
public interface PmChgWoSwImgRlnRemote extends MboRemote
{
    /**
     * PmChgWoSwImgRln declares a field of the same name, which hides this one when read through
     * that class.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
