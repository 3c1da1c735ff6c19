/*
 * Remote interface for classification group records; it declares only a license-notice constant on
 * top of MboRemote, so callers use the base record methods.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import psdi.mbo.MboRemote;

public interface CCIClassificationGroupRemote extends MboRemote {

    /**
     * Copyright line.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

}
