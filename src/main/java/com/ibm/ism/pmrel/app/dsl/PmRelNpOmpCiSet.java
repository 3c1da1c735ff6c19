/*
 * Defines a non-persistent Mbo set whose rows are PmRelNpOmpCi objects. The constructor only
 * passes the server interface on to NonPersistentMboSet.
 */
package com.ibm.ism.pmrel.app.dsl;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmRelNpOmpCiSet extends NonPersistentMboSet implements PmRelNpOmpCiSetRemote
{
	private static final long serialVersionUID = 3150219160060607315L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corporation\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corporation.\n\n";
      
    /**
     * This factory hook ties the set to its row class: the framework calls it for each new row, so
     * changing the returned type changes the class of every row in the set.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PmRelNpOmpCi(ms);
    }

    public PmRelNpOmpCiSet(MboServerInterface ms) throws RemoteException, MXException{
        super(ms);
    }
}
