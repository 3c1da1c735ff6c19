/*
 * Validates a reservation's schedendtime so it falls no later than endtime and no earlier than
 * starttime. It uses the same messages as the endtime and starttime fields but, unlike them, never
 * revalidates capacity.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class FldCIReservationSchedEndTime extends MboValueAdapter {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER; 
	
	public FldCIReservationSchedEndTime(MboValue mbv) {
		super(mbv);
	}
	/**
	 * Rejects a schedendtime after endtime or before starttime
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		MboValue startTime = getMboValue("starttime");
		MboValue endTime = getMboValue("endtime");
		MboValue schedendTime = getMboValue();
		// An empty schedendtime needs no ordering, so it returns before any logging.
		if (schedendTime.isNull()) {
			return;
		}
		Date curr = schedendTime.getDate();
		// The endtime check runs before the starttime test, so it still applies when starttime is
		// empty. Equal times pass because after is strict.
		if (endTime.isNull() == false && curr.after(endTime.getDate())) {
			throw new MXApplicationException("reservation", "SchedEndAfterEnd", new String[] { curr.toString(), endTime.getDate().toString(), startTime.getMbo().getString("reservationnum") });
		}
		// With no starttime the lower bound cannot be checked, so validation stops here.
		if (startTime.isNull()) {
			return;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Enter FldCIReservationSchedEndTime.validate() for Reservation: " + schedendTime.getMbo().getString("reservationnum") + " with value: " + schedendTime.getString());
		}
		if (startTime.getDate().after(curr)) {
			throw new MXApplicationException("reservation", "StartAfterEnd", new String[] { startTime.getDate().toString(), curr.toString(), startTime.getMbo().getString("reservationnum") });
		}
	}
}
