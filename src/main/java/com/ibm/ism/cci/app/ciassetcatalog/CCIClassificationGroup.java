/*
 * Classification group record that adds only a license-notice constant to the base Mbo.
 * CCIClassificationGroupSet creates these records and reaches each group's classifications through
 * its CLASSSTRUCTURE relationship.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CCIClassificationGroup extends Mbo implements CCIClassificationGroupRemote {

    private static final long serialVersionUID = -952953348716070633L;

    /**
     * Copyright line.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Constructor.
     * 
     * @param ms
     *            the MboSet
     * @throws RemoteException
     *             - upon error
     */
    public CCIClassificationGroup(final MboSet ms) throws RemoteException {
        // Only passes the owning set to Mbo; the group has no custom fields, initialisation or
        // validation of its own.
        super(ms);
    }
}
