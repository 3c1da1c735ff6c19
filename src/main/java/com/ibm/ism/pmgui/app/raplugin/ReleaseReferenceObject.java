package com.ibm.ism.pmgui.app.raplugin;

import psdi.mbo.MboRemote;

/**
 * Description:  This object serves as a wrapper for the Mbo of a
 * referenced release.
 * 
 */

public class ReleaseReferenceObject extends WOReferenceObject {

    /**
     * Releases are wrapped the same way as workorders. The classification lookup is taken from
     * WOReferenceObject.
     */
    public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
        "5725-E24\n" + //$NON-NLS-1$
        "(C)Copyright IBM Corporation 2007, 2012.\n" + //$NON-NLS-1$
        "All Rights Reserved.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
        "or disclosure restricted by GSA ADP Schedule Contract " + //$NON-NLS-1$
        "with IBM Corp.\n\n"; //$NON-NLS-1$

    /**
     * Class name for logging purposes.
     */
    private static final Class CLASS = ReleaseReferenceObject.class; 


    private static final long serialVersionUID = -4558788156996009801L;

    /**
    * Class constructor.
    * @param releaseMbo The MboRemote to be wrapped.
    */
    ReleaseReferenceObject(MboRemote releaseMbo) {
        // Only passes the Mbo to WOReferenceObject; a release adds no state of its own.
        super(releaseMbo);
    }

}
