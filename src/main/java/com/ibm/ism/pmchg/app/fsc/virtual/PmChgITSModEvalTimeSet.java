/*
 * Container for the non-persistent evaluation-time dialog records. Whenever the framework needs a
 * new member, it calls getMboInstance. This set always answers with a PmChgITSModEvalTime, and
 * that record's add override fills the dialog fields from the owner.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmChgITSModEvalTimeSet extends NonPersistentMboSet implements PmChgITSModEvalTimeSetRemote {

	private static final long serialVersionUID = 8548860253580458949L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
        + "5725-E24\n"
        + "(C)Copyright Example Vendor 2007, 2012."
        + "\nAll Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    
    private static final Class CLASS = PmChgITSModEvalTimeSet.class;

    public PmChgITSModEvalTimeSet(MboServerInterface ms) 
        throws RemoteException {

        super(ms);
        PmChgLogHelper.debugExit(CLASS, "constructor", "");
    }

    /**
     * Each record created here is a PmChgITSModEvalTime, so adding to this set seeds EVALSTART,
     * EVALEND and USEPARSCHED from the owning record.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) 
        throws MXException, RemoteException {

        PmChgLogHelper.debugExit(CLASS, "getMboInstance", "");
        return new PmChgITSModEvalTime(ms);
    }
    
} // eof PmChgITSModEvalTimeSet
