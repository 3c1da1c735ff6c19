package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Business logic handling of status changes for the PmScCR object.
 */
public class PmScCRStatusHandler extends StatusHandler {
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";
	
	private static final Class CLASSNAME = PmScCRStatusHandler.class; // Refer to class name when carrying out logging with this class.
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	
	/**
	 * Constructor.
	 * @param sm
	 */
	public PmScCRStatusHandler(StatefulMbo sm) {
		super(sm);
		parent = sm;
	}
	
	@Override
	public void checkStatusChangeAuthorization(String desiredStatus) throws MXException, RemoteException {
		// No implementation.
	}
	
	StatefulMbo parent = null;
	/**
	 * Carry out business logic with respect to changing a CR status.
	 * @param currentStatus The current status of the CR.
	 * @param desiredStatus The destination status of the CR.
	 * @param asOfDate The date on which to change the status of the CR as of.
	 * @param memo
	 */
	@Override
	public void changeStatus(String currentStatus, String desiredStatus, Date asOfDate, String memo) throws MXException, RemoteException {
		final String METHOD = "changeStatus";
		log.debugEntry(CLASSNAME, METHOD, currentStatus, desiredStatus, memo);
		
		if (asOfDate.getTime() < parent.getDate("statusdate").getTime()) {
			Object[] param = new Object[1];
			param[0] = parent.getString("ticketid");
			throw new MXApplicationException("ticket", "statusdate", param);
		}
		else {
			parent.setValue("status", desiredStatus, MboConstants.NOACCESSCHECK);
			parent.setValue("statusdate", asOfDate, MboConstants.NOACCESSCHECK);
		}
		log.debugExit(CLASSNAME, METHOD);
	}
}
