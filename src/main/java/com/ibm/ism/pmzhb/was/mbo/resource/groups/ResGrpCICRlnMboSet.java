/*
 * Set class for the relation rows. Its only override makes the framework build ResGrpCICRlnMbo
 * objects, so their init, save and copy rules apply to every row this set loads or adds.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ResGrpCICRlnMboSet extends MboSet implements ResGrpCICRlnMboSetRemote, MboSetRemote
{
    static final String IBM_COPYRIGHT = 
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private final static Class CLASS = ResGrpCICRlnMboSet.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final long serialVersionUID = 2102636664988252269L;

    public ResGrpCICRlnMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /* (non-Javadoc)
     * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // The framework calls this for each row. The set passed in becomes the row's own set,
        // which is how getOwner in the row reaches this set's owner.
        return new ResGrpCICRlnMbo(ms);
    }
}
