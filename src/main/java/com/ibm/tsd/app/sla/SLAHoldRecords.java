/*
 * Business object for one SLA record row, created by SLAHoldRecordsSet; it inherits all PlusP SLA
 * record behaviour and only logs an info note when constructed.
 */
package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusp.app.sla.PlusPSLARecords;
import psdi.util.MXException;

public class SLAHoldRecords extends PlusPSLARecords implements SLAHoldRecordsRemote
{
	// Get the logger
	TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    /**
	* Initialise some logging constants.
	*/
	private static final Class CLASS = SLAHoldRecords.class;
	
	
    public SLAHoldRecords(MboSet p_ms) throws MXException, RemoteException  
    {
        super(p_ms);
		slaholdLogger.infoNote(CLASS, "SLAHoldRecords", "In SLAHoldRecords ctor");
    }

    

    
} // class
