package com.ibm.ism.pmgui.app.raplugin;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the resource constraint set; it adds no methods to MboSetRemote.
 */
public interface PmGuiResourceConstraintSetRemote extends MboSetRemote {

    public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n" +  //$NON-NLS-1$
        "5725-E24\n" +  //$NON-NLS-1$
        "(C)Copyright IBM Corporation 2007, 2012.\n" +  //$NON-NLS-1$
        "All Rights Reserved.\n" +  //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication \n" +  //$NON-NLS-1$
        "or disclosure restricted by GSA ADP Schedule Contract " +  //$NON-NLS-1$
        "with IBM Corp.\n\n";  //$NON-NLS-1$

}
