/*
 * Builds the record set for PmChgWoSwImgRln: the framework calls getMboInstance for each record it
 * loads or adds, and every call returns a new PmChgWoSwImgRln, whose add() copies work order keys
 * from its owner.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgWoSwImgRlnSet extends MboSet implements PmChgWoSwImgRlnSetRemote
{
    private static final long serialVersionUID = 7576932548416511511L;

    /**
     * the common copyright String
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public PmChgWoSwImgRlnSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // Each record is bound to the set passed in, so getOwner in PmChgWoSwImgRln.add resolves
        // through this set's owner.
        return new PmChgWoSwImgRln(ms);
    }
}
