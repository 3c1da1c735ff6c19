/*
 * SLA set whose rows are built as PmSlaSLA and whose apply step goes to SLAHoldFinder instead of
 * the inherited logic. The finder is seeded with the set's first row.
 */
package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.sla.PlusPSLASet;
import psdi.util.MXException;

public class PmSlaSLASet extends PlusPSLASet implements PmSlaSLASetRemote
{
    static final long serialVersionUID = 112300787500167338L;

    // Get the logger
    TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class CLASS = PmSlaSLASet.class;

    public PmSlaSLASet(MboServerInterface p_ms) throws MXException, RemoteException
    {
        super(p_ms);
        slaholdLogger.infoNote(CLASS, "PmSlaSLASet", "In PmSlaSLASet ctor");
    }

    @Override
    protected Mbo getMboInstance(MboSet p_ms) throws MXException, RemoteException
    {
        slaholdLogger.infoNote(CLASS, "PmSlaSLASet", "getMboInstance");
        Mbo p_Mbo = null;
        // Each row fetched into this set becomes a PmSlaSLA, so row-level behaviour comes from
        // that class.
        p_Mbo = (Mbo) new PmSlaSLA(p_ms);
        return p_Mbo;
    }

    @Override
    public String[] apply(MboRemote p_subject) throws MXException, RemoteException
    {
        slaholdLogger.infoNote(CLASS, "PmSlaSLASet", "apply");
        // The finder is built around the first SLA in the set. It receives this whole set and the
        // subject record, and its applySLAs result is returned unchanged.
        SLAHoldFinder p_SlaFinder = new SLAHoldFinder((Mbo) this.getMbo(0));
        return p_SlaFinder.applySLAs(this, p_subject);
    }
} // class
