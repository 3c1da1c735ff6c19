/*
 * Business object for one SLA row of the PlusP SLA type, created by PmSlaSLASet; it keeps every
 * inherited behaviour and only writes an info log note when an instance is built.
 */
package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusp.app.sla.PlusPSLA;
import psdi.util.MXException;

public class PmSlaSLA extends PlusPSLA implements PmSlaSLARemote
{

    private static final long serialVersionUID = 228845124464942445L;

    // Get the logger
    TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    /**
     * Initialise some logging constants.
     */
    private static final Class CLASS = PmSlaSLA.class;

    public PmSlaSLA(MboSet p_ms) throws MXException, RemoteException
    {
        super(p_ms);
        slaholdLogger.infoNote(CLASS, "PmSlaSLA", "In PmSlaSLA ctor");
    }

} // class
