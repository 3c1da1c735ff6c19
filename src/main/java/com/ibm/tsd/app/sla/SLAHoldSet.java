/*
 * SLA set that builds each of its rows as an SLAHold, so escalations for these SLAs are defined by
 * the hold-aware logic. Otherwise it keeps the inherited set behaviour and logs an info note when
 * constructed.
 */
package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.sla.SLASet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SLAHoldSet extends SLASet implements SLAHoldSetRemote
{

    // Get the logger
    TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    /**
    * Initialise some logging constants.
    */
    private static final Class CLASS = SLAHoldSet.class;
    
    public SLAHoldSet(MboServerInterface p_ms) throws MXException, RemoteException
    {
        super(p_ms);
        slaholdLogger.infoNote(CLASS, "SLAHoldSet", "In SLAHoldSet ctor");
    }

    @Override
    protected Mbo getMboInstance(MboSet p_ms) throws MXException, RemoteException 
    {
        return new SLAHold(p_ms);
    }

} // class
