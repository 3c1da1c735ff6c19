package com.ibm.ism.pmgui.app.raplugin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of resource constraint records; each record it holds is a PmGuiResourceConstraint, which can
 * instantiate the plugin named in its CLASSNAME.
 */
public class PmGuiResourceConstraintSet extends MboSet implements PmGuiResourceConstraintSetRemote {

    public static final String IBM_COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
                    "5725-E24\n" + //$NON-NLS-1$
                    "(C)Copyright IBM Corporation 2007, 2012.\n" + //$NON-NLS-1$
                    "All Rights Reserved.\n" + //$NON-NLS-1$
                    "US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
                    "or disclosure restricted by GSA ADP Schedule Contract " +  //$NON-NLS-1$
                    "with IBM Corp.\n\n"; //$NON-NLS-1$

    private static final Class<PmGuiResourceConstraintSet> CLASS = PmGuiResourceConstraintSet.class; 


    private static final long serialVersionUID = -4558789996996449801L;

    /**
     * Creates a new resource constraint MboSet.
     * @param ms The MboServer this MboSet is to be a part of.
     * @exception RemoteException
     */
    public PmGuiResourceConstraintSet(MboServerInterface ms) throws RemoteException {
        // Only passes the server to MboSet; the set adds no state of its own.
        super(ms);
    }

    /**
     * Creates a new resource constraint Mbo for this set.
     * @param ms The MboSet the new Mbo belongs to.
     * @return The new Mbo.
     * @exception MXException
     * @exception RemoteException
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // The framework calls this for every row it builds, so each row of this set is a
        // PmGuiResourceConstraint.
        return new PmGuiResourceConstraint(ms);
    }
}
